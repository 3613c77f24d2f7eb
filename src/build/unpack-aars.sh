#!/bin/sh
# Unpacks classes.jar of every AAR in $1 into the class folder $2 (Maven puts no AAR on the class path).
set -e
mkdir -p "$2"
out=$(cd "$2" && pwd)
for aar in "$1"/*.aar; do
  [ -e "$aar" ] || continue
  tmp=$(mktemp -d)
  (cd "$tmp" && jar xf "$aar" classes.jar && [ -f classes.jar ] && cd "$out" && jar xf "$tmp/classes.jar") || true
  rm -rf "$tmp"
done
