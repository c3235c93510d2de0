#!/bin/sh
# Makes the backend stand-in's TLS key for every host in stubs/hosts (target/stub-keystore.p12)
# and a trust store holding its certificate (target/stub-truststore.p12), which the JVMs that run
# the app trust (-Djavax.net.ssl.trustStore).
set -e
cd "$(dirname "$0")/../.."
[ -f target/stub-truststore.p12 ] && exit 0
mkdir -p target
SAN=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/hosts)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=mvb-stub \
  -ext "SAN=${SAN}ip:127.0.0.1" -keystore target/stub-keystore.p12 -storetype PKCS12 \
  -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore target/stub-keystore.p12 -storepass changeit -file target/stub.cer
keytool -importcert -noprompt -alias stub -file target/stub.cer -keystore target/stub-truststore.p12 \
  -storetype PKCS12 -storepass changeit
