#!/bin/sh
# Sends one CTMLGET request to the running CA server's service port with the toolkit's REMOTE
# connector, as the super administrator made by bin/init.sh (bin/CaRequest.java), and prints the reply.
# Usage: bin/request.sh <classpath>   (the built classes and resources, then the dependencies)
cd "$(dirname "$0")/.." || exit 1
exec java --add-opens java.base/java.lang=ALL-UNNAMED -cp "${1:-$CLASSPATH}" bin/CaRequest.java
