-- The push server for tests and the start runner: Debian's prosody on 127.0.0.1:8080, plain c2s,
-- domain pushdomain.example. Paths are relative to the working
-- directory, which the starters set to this folder; state stays in the build folder.
run_as_root = true
daemonize = false
interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 8080 }
c2s_direct_tls_ports = { }
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix" }
modules_disabled = { "s2s", "tls" }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
data_path = "../../target/prosody/data"
pidfile = "../prosody.pid" -- relative to data_path
log = { info = "../../target/prosody/prosody.log"; error = "../../target/prosody/prosody.err" }
certificates = "../../target/prosody/certs"
VirtualHost "pushdomain.example"
-- the push server's own account, admin@chat-host.example, to which the app sends pull requests and delivery reports
VirtualHost "chat-host.example"
