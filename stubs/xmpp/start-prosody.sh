#!/bin/bash
# Starts a local prosody (Debian package) for the XMPP push test (PushTest), with the two
# accounts they use: app@localhost (the app's push service) and push@localhost (stubs sender), password
# "secret". Does nothing when it already runs. Config: stubs/xmpp/prosody.cfg.lua; data, pid and log in
# $PROSODY_DIR (default /tmp/prosody-xmpp). Port: first argument or $PROSODY_PORT, default 5222.
#   start-prosody.sh [port]        start (idempotent)
#   start-prosody.sh drop <jid>    the server closes that user's sessions (system-shutdown stream error)
#   start-prosody.sh stop
set -eu
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
export PROSODY_DIR=${PROSODY_DIR:-/tmp/prosody-xmpp}
case "${1:-}" in
drop) exec prosodyctl --config "$cfg" shell c2s close "$2" "dropped by the test" system-shutdown ;;
stop) kill "$(cat "$PROSODY_DIR/prosody.pid")"; exit ;;
esac
export PROSODY_PORT=${1:-${PROSODY_PORT:-5222}}
mkdir -p "$PROSODY_DIR"
exec 9>"$PROSODY_DIR/start.lock"
flock 9
pid=$(cat "$PROSODY_DIR/prosody.pid" 2>/dev/null || true)
if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then exit 0; fi
if (exec 3<>"/dev/tcp/127.0.0.1/$PROSODY_PORT") 2>/dev/null; then
  echo "port $PROSODY_PORT is taken by another server (Debian's prosody service? stop it, or set PROSODY_PORT)" >&2
  exit 1
fi
for u in app push; do prosodyctl --config "$cfg" register "$u" localhost secret; done
prosody --config "$cfg" -D 9>&-
for i in $(seq 50); do
  (exec 3<>"/dev/tcp/127.0.0.1/$PROSODY_PORT") 2>/dev/null && exit 0
  sleep 0.1
done
echo "prosody did not start; see $PROSODY_DIR/prosody.log" >&2
exit 1
