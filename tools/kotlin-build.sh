#!/usr/bin/env bash
# Compiles the Kotlin files (com/miveren/qixin/schedule/adapter/*.kt) before javac, with the plain Kotlin compiler
# (Maven copies it to target/kotlinc), against the libraries, the unpacked AAR classes and the Java sources, into
# target/kotlin-classes; their classes then go into target/classes, where javac and the tests find them.
# (kotlin-maven-plugin 1.9.24 rejected the adapters' view-holder type argument here; this compiler takes them.)
# Usage: tools/kotlin-build.sh CLASSPATH
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/kotlin-classes && mkdir -p target/kotlin-classes target/classes
java -cp 'target/kotlinc/*' org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -nowarn \
  -cp "target/classes:$1" -d target/kotlin-classes \
  $(find src/main/java -name '*.kt') src/main/java stubs/java target/generated-sources/r
cp -r target/kotlin-classes/. target/classes/
