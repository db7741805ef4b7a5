#!/usr/bin/env bash
# Compiles the whole tree (src/main/java, stubs/sdk and the generated R, no folder left out) outside
# Maven, Kotlin then Java, and prints the errors grouped by file. Used while parts are unfinished:
#   scripts/compile-errors.sh [path-prefix ...]   (prefixes relative to src/main/java or stubs/sdk)
# The resources are compiled first (under a lock, as they are shared); at most three compilations
# run at once. Output: /tmp/compile-errors.$USER.<pid>/{kotlin,java}.log and a summary on stdout.
set -u
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
m2=${M2_REPO:-$HOME/.m2/repository}
work=$(mktemp -d /tmp/compile-errors.XXXXXX)

# 1. Resources, AARs and the class path (shared target/, one at a time).
(
  flock 9
  if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
    mvn -q -o -B generate-sources >"$work/prepare.log" 2>&1 || mvn -q -B generate-sources >"$work/prepare.log" 2>&1 || { cat "$work/prepare.log"; exit 1; }
    mvn -q -o -B dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=target/cp.txt >/dev/null 2>&1
  else
    python3 scripts/android-prepare.py "" >"$work/prepare.log" 2>&1 || { cat "$work/prepare.log"; exit 1; }
  fi
  cp -r target/generated-sources/r "$work/r"
) 9>/tmp/soltefen-prepare.lock || exit 1

cp="$root/target/classes:$(tr ':' '\n' <target/cp.txt | grep -v '\.aar$' | paste -sd:)"
kc="$m2/org/jetbrains/kotlin/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar"
for a in kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21 kotlin-script-runtime/2.1.21/kotlin-script-runtime-2.1.21 \
         kotlin-reflect/1.6.10/kotlin-reflect-1.6.10; do
  kc="$kc:$m2/org/jetbrains/kotlin/$a.jar"
done
kc="$kc:$(ls $m2/org/jetbrains/intellij/deps/trove4j/*/trove4j-*.jar | head -1)"
kc="$kc:$(ls $m2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/*.jar | head -1)"
kc="$kc:$(ls $m2/org/jetbrains/annotations/13.0/annotations-13.0.jar 2>/dev/null | head -1)"

# 2. At most three compilations at once.
slot=""
while [ -z "$slot" ]; do
  for i in 0 1 2; do
    exec 8>/tmp/soltefen-compile.$i.lock
    if flock -n 8; then slot=$i; break; fi
  done
  [ -n "$slot" ] || sleep 5
done

left_out=$(sed -n 's#.*<left.out.sources>\(.*\)</left.out.sources>.*#\1#p' pom.xml)
find src/main/java stubs/sdk "$work/r" -name '*.kt' -o -name '*.java' 2>/dev/null |
  python3 -c 'import sys, fnmatch; pats = sys.argv[1].split(","); [print(l, end="") for l in sys.stdin if not any(fnmatch.fnmatchcase(l.strip(), p) for p in pats)]' "$left_out" >"$work/kt-sources.txt"
java -Xmx3g -cp "$kc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -d "$work/kotlin-out" -cp "$cp" \
  -jvm-target 17 -no-reflect -Xnullability-annotations=@android.annotation:warn -nowarn \
  @"$work/kt-sources.txt" >"$work/kotlin.log" 2>&1
grep '\.java$' "$work/kt-sources.txt" >"$work/java-sources.txt"
javac -J-Xmx3g -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 -d "$work/java-out" \
  -cp "$work/kotlin-out:$cp" @"$work/java-sources.txt" >"$work/java.log" 2>&1

summ() { grep -E "^($root/)?(src/main/java|stubs/sdk)/.*(: error:|:[0-9]+:[0-9]+: error)" "$1" | sed -E "s#^($root/)?##; s#:[0-9]+(:[0-9]+)?: error.*##"; }
{ grep -E '^(src|stubs|/)[^ ]*\.kt:[0-9]+:[0-9]+: error' "$work/kotlin.log" | sed -E "s#^$root/##; s#:[0-9]+:[0-9]+: error.*##"; summ "$work/java.log"; } |
  { if [ $# -gt 0 ]; then grep -E "^(src/main/java|stubs/sdk)/($(IFS='|'; echo "$*"))"; else cat; fi; } |
  sort | uniq -c | sort -rn >"$work/summary.txt"
echo "kotlin errors: $(grep -c ': error:' "$work/kotlin.log")   java errors: $(grep -c ': error:' "$work/java.log")"
echo "files with errors$( [ $# -gt 0 ] && echo " under $*"): $(wc -l <"$work/summary.txt")"
head -60 "$work/summary.txt"
echo "full logs: $work/kotlin.log $work/java.log"
