#!/usr/bin/env bash
# The start: builds the classes, then runs kd.bos.host.Host with the given arguments (see README.md).
set -e
dir=$(cd "$(dirname "$0")" && pwd)
(cd "$dir" && mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt > /dev/null)
exec java -cp "$dir/target/classes:$(cat "$dir/target/classpath.txt")" kd.bos.host.Host "$@"
