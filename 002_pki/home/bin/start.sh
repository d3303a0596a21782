#!/bin/sh
# Starts the KM server (cn.com.talvevo.pki.km.KMMain) in this home; its logs go to ./log.
# Usage: bin/start.sh <classpath>   (the built classes and resources, then the dependencies)
cd "$(dirname "$0")/.." || exit 1
exec java --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED -cp "${1:-$CLASSPATH}" cn.com.talvevo.pki.km.KMMain
