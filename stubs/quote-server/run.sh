#!/usr/bin/env bash
# Quote stub (stubs/quote-server): a stand-in for the quote server and the code-table host that
# cannot be had here. Compiles the stub (plain JDK 17, no dependencies) into run/classes and runs
# it in the foreground until stopped; extra arguments go to the stub (see --help).
# Prints "quote stub listening on 127.0.0.1:<port>" once ready.
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
mkdir -p "$DIR/run/classes"
javac -encoding UTF-8 -d "$DIR/run/classes" "$DIR"/src/*.java
exec java -Dfile.encoding=UTF-8 -cp "$DIR/run/classes" QuoteStub \
  --data "$DIR/market-data.txt" --run-dir "$DIR/run" "$@"
