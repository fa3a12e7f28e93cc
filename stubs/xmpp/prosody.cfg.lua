-- Local XMPP server for the push test (stubs/xmpp/start-prosody.sh reads this file).
-- Localhost only, no TLS, SASL PLAIN allowed on the plain stream. The script sets PROSODY_DIR and PROSODY_PORT.
run_as_root = true -- CI runs as root; prosody refuses that otherwise
data_path = ENV_PROSODY_DIR
pidfile = ENV_PROSODY_DIR .. "/prosody.pid"
log = { info = ENV_PROSODY_DIR .. "/prosody.log" }
certificates = ENV_PROSODY_DIR -- none: no TLS
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT) or 5222 }
s2s_ports = { }
http_ports = { }
https_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
modules_enabled = { "disco", "roster", "saslauth", "ping", "admin_shell", "posix" }
modules_disabled = { "s2s", "tls" }

VirtualHost "localhost"
