#!/usr/bin/env bash
# Developer aid: compiles the given .java files against the libraries, the generated R classes and the rest of
# the source tree (read through the source path), and prints only the errors that fall in the given files.
# Usage: tools/jc.sh FILE.java... (run tools/android-build.sh first, after res/ changes)
cd "$(dirname "$0")/.."
[ -f target/cp-maven.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp-maven.txt -Dmdep.includeScope=test >/dev/null
cp="$(tr ':' '\n' < target/cp-maven.txt | grep -v '\.aar$' | paste -sd:):$(ls target/aar-jars/*.jar | paste -sd:)"
out=$(mktemp -d)
javac -nowarn -encoding UTF-8 -proc:none -implicit:none -Xmaxerrs 100000 -d "$out" -cp "$cp" \
  -sourcepath src/main/java:stubs/java:target/generated-sources/r "$@" > "$out.log" 2>&1
rc=$?
files=$(printf '%s\n' "$@" | sed 's|^\./||')
python3 - "$out.log" $files <<'PY'
import sys,re
log=open(sys.argv[1]).read().split('\n'); want=set(sys.argv[2:]); show=False; n=0
for line in log:
    m=re.match(r'^(\S+\.java):\d+: (error|warning)',line)
    if m: show = m.group(1) in want and m.group(2)=='error'; n+=show
    if re.match(r'^\d+ (errors?|warnings?)$',line): show=False
    if show: print(line)
print(f"== {n} errors in the given files")
PY
rm -rf "$out" "$out.log"
exit 0
