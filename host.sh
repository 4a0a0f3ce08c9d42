#!/usr/bin/env bash
# The start: builds the classes, then runs kd.bos.host.Host with the given arguments (see README.md).
set -e
dir=$(cd "$(dirname "$0")" && pwd)
out=$(cd "$dir" && mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt 2>&1) || { echo "$out"; exit 1; }
exec java -cp "$dir/target/classes:$(cat "$dir/target/classpath.txt")" kd.bos.host.Host "$@"
