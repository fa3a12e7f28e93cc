#!/bin/bash
# The start command: starts the server stand-in (stubs/server) on this machine and the program under
# Robolectric (its host here), pointed at it, then takes the user's steps, one argument each:
#   bash start.sh 'tap:示范市第一医院' 'tap:找科室' 'type:datalist_txt_qryval=内科' 'tap:查询' back
# Each screen's texts are printed and a PNG of it is saved in target/screens/. GUIDE=1 starts as a new
# install, with the guide first (swipe, swipe, tap:开始).
set -eu
cd "$(dirname "$0")"
port=${PORT:-18080}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
rm -rf target/screens
java -cp "target/test-classes:$(cat target/cp.txt)" stubserver.StubServer "$port" > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 50); do grep -q http target/server.log 2>/dev/null && break; sleep 0.2; done
steps=$(IFS='|'; echo "$*")
mvn -q -B surefire:test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dplatform="http://127.0.0.1:$port/" -Dsteps="$steps" -Dshots=target/screens -Dguide="${GUIDE:-}"
echo "screens: $(ls target/screens | wc -l) PNGs in target/screens/"
