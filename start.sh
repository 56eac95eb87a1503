#!/usr/bin/env bash
# Starts the app as Android's launcher would, under Robolectric: first the stubs/ server (config and
# sign-in), then the launcher class start/java/.../AppLauncher, which writes a PNG and the texts of
# each screen under target/start/.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8765}
java stubs/server/StubServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
until (echo > /dev/tcp/127.0.0.1/"$PORT") 2>/dev/null; do sleep 0.3; done
mvn -q -B test-compile exec:exec -Dstub.port="$PORT"
ls target/start
