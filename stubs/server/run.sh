#!/usr/bin/env bash
# Stand-in server: compiles stubs/server/java into target/server-classes and runs it in the
# foreground on the given port (default 18080), data in target/server-data/. Ctrl-C stops it.
set -euo pipefail
cd "$(dirname "$0")/../.."
mkdir -p target/server-classes
javac -nowarn -encoding UTF-8 -d target/server-classes $(find stubs/server/java -name '*.java')
exec java -cp target/server-classes com.dorrerel.stubs.server.Main "$@"
