#!/usr/bin/env bash
# Makes the stand-in servers' self-signed certificate and the trust store the tests' JVM reads,
# in the folder given (target/stubs).
set -euo pipefail
out=$1
mkdir -p "$out"
[ -f "$out/truststore.p12" ] && exit 0
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=stubs" \
  -addext "subjectAltName=DNS:*.wikipedia.org,DNS:upload.wikimedia.org,DNS:travelguide.example,DNS:*.search.yahoo.com" \
  -keyout "$out/stubs.key" -out "$out/stubs.crt" 2> /dev/null
keytool -importcert -noprompt -alias stubs -file "$out/stubs.crt" -keystore "$out/truststore.p12" \
  -storetype PKCS12 -storepass changeit > /dev/null
