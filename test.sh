#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric, with the stand-in school server
# (stubs/server) running on this machine for the length of the run.
set -u
cd "$(dirname "$0")"
mkdir -p target
: > target/stub-record.jsonl
python3 stubs/server/school_server.py --record target/stub-record.jsonl > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 50); do grep -q "school server on" target/stub-server.log && break; sleep 0.2; done
# Robolectric runs SDK 35 on Java 21 or later; the machine's default Java is older.
for jdk in /usr/lib/jvm/temurin-*; do [ -x "$jdk/bin/java" ] && export JAVA_HOME="$jdk"; done
mvn -B test "$@"
