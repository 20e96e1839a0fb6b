#!/usr/bin/env bash
# The start command: builds, then runs the app on Robolectric as a user would (io.dcloud.uniapp.host.StartApp),
# reading actions from the file given, or from standard input. SERVER_URL points the app at its server.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test >&2
exec java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -Dserver.url="${SERVER_URL:-http://127.0.0.1:8080}" ${START_LOG:+-Dstart.log=1} \
    -cp "target/test-classes:target/classes:$(cat target/test.classpath)" io.dcloud.uniapp.host.StartApp "$@"
