#!/usr/bin/env python3
"""Finds the largest set of source files that compiles on its own, and writes the files left out into pom.xml's
compiler excludes (between the excludes:begin/end markers). Each round compiles the remaining files with no
implicit source path and leaves out every file javac reports an error in, until a round is clean.
Run tools/android-build.sh and tools/kotlin-build.sh first (mvn process-sources runs both).
Usage: tools/find-excludes.py [--dry-run]     (each left-out file's errors, with the round it was left out in — round 1 errors are its own, later ones
mostly follow from files left out before: target/excluded-errors.txt)"""
import os, re, subprocess, sys, tempfile, glob
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
ROOTS = ['src/main/java', 'stubs/java']
# The main code's class path (compile and provided scope), as Maven's compiler sees it.
subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp-compile.txt',
                '-Dmdep.includeScope=compile'], check=True, stdout=subprocess.DEVNULL)
cp = [p for p in open('target/cp-compile.txt').read().strip().split(':') if not p.endswith('.aar')]
cp += sorted(glob.glob('target/aar-jars/*.jar')) + ['target/kotlin-classes']
rfiles = sorted(glob.glob('target/generated-sources/r/**/R.java', recursive=True))
files = {}
for root in ROOTS:
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith('.java'):
                path = os.path.join(d, n)
                files[path] = os.path.relpath(path, root)
left = set(files)
excluded = {}
rnd = 0
while True:
    rnd += 1
    with tempfile.TemporaryDirectory() as out:
        argfile = os.path.join(out, 'files.txt')
        open(argfile, 'w').write('\n'.join(sorted(left) + rfiles))
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-proc:none', '-Xmaxerrs', '1000000',
                            '-sourcepath', os.path.join(out, 'none'), '-cp', ':'.join(cp), '-d', out,
                            '@' + argfile], capture_output=True, text=True)
    bad = {}
    cur = None
    for line in r.stderr.splitlines():
        m = re.match(r'^(\S+\.java):\d+: error: ', line)
        if m:
            cur = m.group(1)
            bad.setdefault(cur, []).append(line)
        elif re.match(r'^\d+ errors?$', line):
            cur = None
        elif cur:
            bad[cur].append(line)
    bad = {os.path.normpath(k): v for k, v in bad.items() if os.path.normpath(k) in left}
    print(f'round {rnd}: {len(left)} files, {len(bad)} with errors', file=sys.stderr)
    if r.returncode == 0:
        break
    if not bad:
        print(r.stderr[-3000:], file=sys.stderr)
        sys.exit('javac failed with no file to leave out')
    for k, v in bad.items():
        excluded[k] = [f'== round {rnd}: {k}'] + v
        left.discard(k)
with open('target/excluded-errors.txt', 'w') as f:
    for k in sorted(excluded):
        f.write('\n'.join(excluded[k][:40]) + '\n')
print(f'{len(left)} files compile; {len(excluded)} left out')
if '--dry-run' in sys.argv:
    sys.exit(0)
pom = open('pom.xml').read()
lines = ''.join(f'            <exclude>{files[k]}</exclude>\n' for k in sorted(excluded, key=lambda k: files[k]))
pom = re.sub(r'(<!-- excludes:begin -->\n)(.*?)(\s*<!-- excludes:end -->)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(3) if lines else m.group(1).rstrip('\n') + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
