#!/bin/bash
# The start command: starts stubs/server, then launches the app in Robolectric (its host here) from the
# manifest's launcher through the example src/test/java/.../StartExample.kt, which prints each screen
# (and, where native graphics works, x86_64, also writes the last screen as target/start-screen.png).
cd "$(dirname "$0")/.."
python3 stubs/server/server.py --port 8085 2> target-stub-server.log &
server=$!
trap 'kill $server' EXIT
run=StartExample#start
[ "$(uname -m)" = x86_64 ] && run='StartExample#start+screenshot'
mvn -B -q test -Dtest="$run" -Dsurefire.failIfNoSpecifiedTests=false
