#!/usr/bin/env bash
# Started by ProgressMonitor on Linux/macOS after the version check: bash exeUpdate_<ENV>.sh <jreUpdateFlg> [errorcode=<code>].
# Starts the app in the background (the launcher ends this script after 5 s), handing the error code on.
# GNEO_SERVER sets the server address (default: the stand-in on this machine).
top=$(cd "$(dirname "$0")/.." && pwd)
server=${GNEO_SERVER:-http://127.0.0.1:18080}
cd "$top" || exit 1
nohup java --add-exports java.desktop/sun.font=ALL-UNNAMED \
  -cp "002_jp/target/classes:$(cat 002_jp/target/classpath.txt)" gcom.GNextNeo \
  config=config.xml uribase="$server/" wpaddr="$server" useApp=Exe ${2:+"$2"} > /dev/null 2>&1 &
