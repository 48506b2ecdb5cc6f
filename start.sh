#!/usr/bin/env bash
# Starts the agents API stand-in on this machine with a data file (stubs/agents.json unless one is named),
# then the app under Robolectric pointed at it; prints what the screen shows and writes target/screen.png.
set -eu
cd "$(dirname "$0")"
java stubs/AgentsApi.java 8089 "${1:-stubs/agents.json}" &
trap "kill $!" EXIT
mvn -B -q -ntp test -Dtest=AgentXHost -Dagentx.baseUrl=http://127.0.0.1:8089/
