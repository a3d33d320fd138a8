#!/usr/bin/env bash
# Stand-in for the smart card: a SoftHSM2 token made afresh in a scratch folder (user PIN 1234) with two RSA keys,
# each beside its certificate under one CKA_ID, the second with CKA_ALWAYS_AUTHENTICATE. Only this token is served,
# through p11-kit server. Runs the command it is given with PKCS11_LIBRARY (the p11-kit client module, the library
# the code loads) and P11_KIT_SERVER_ADDRESS in the environment, then stops the server.
# Usage: stubs/token.sh COMMAND [ARG...]
set -euo pipefail
dir=$(mktemp -d)
trap 'kill "${P11_KIT_SERVER_PID:-}" 2>/dev/null; rm -rf "$dir"' EXIT
mkdir "$dir/tokens"
export SOFTHSM2_CONF=$dir/softhsm2.conf
echo "directories.tokendir = $dir/tokens" > "$SOFTHSM2_CONF"
softhsm=(/usr/lib/*/softhsm/libsofthsm2.so)
client=(/usr/lib/*/pkcs11/p11-kit-client.so)
softhsm2-util --init-token --free --label kryptograf --so-pin 5678 --pin 1234 > /dev/null
for id in 01 02; do
	openssl req -x509 -newkey rsa:2048 -nodes -keyout "$dir/$id.key" -outform DER -out "$dir/$id.der" \
		-subj "/CN=kryptograf $id" -days 3650 2> /dev/null
	openssl pkcs8 -topk8 -nocrypt -in "$dir/$id.key" -outform DER -out "$dir/$id.p8"
	pkcs11-tool --module "$softhsm" --token-label kryptograf --login --pin 1234 --write-object "$dir/$id.p8" \
		--type privkey --id "$id" --usage-sign $([ "$id" = 02 ] && echo --always-auth) > /dev/null
	pkcs11-tool --module "$softhsm" --token-label kryptograf --login --pin 1234 --write-object "$dir/$id.der" \
		--type cert --id "$id" > /dev/null
done
eval "$(p11-kit server --sh --name "$dir/server" --provider "$softhsm" "pkcs11:token=kryptograf")"
PKCS11_LIBRARY=$client "$@"
