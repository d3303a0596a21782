#!/bin/sh
# Starts the CA server (cn.com.talvevo.pki.ca.CAStart) in this home folder; run it from a copy of the
# home (e.g. under target/), as the server writes ./log and ./bin/pid.txt. CLASSPATH must hold the
# built classes, the class path resources (hbm mappings, message bundle) and the libraries.
cd "$(dirname "$0")/.." || exit 1
exec java -cp "$CLASSPATH" cn.com.talvevo.pki.ca.CAStart
