#!/bin/bash
# The start command: starts stubs/server, then launches the app in Robolectric (its host here) from the
# manifest's launcher through the example src/test/java/.../StartExample.kt, which prints each screen.
cd "$(dirname "$0")/.."
python3 stubs/server/server.py --port 8085 2> target-stub-server.log &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
