#!/bin/bash
# Starts the stand-in services the tests need, all on loopback: MariaDB
# (database programdb), tinyproxy (HTTP proxy), pyftpdlib (FTP server), the
# update and registration server stand-in and the FTP proxy stand-in.
# Run from the repository root as root. Idempotent: a second run stops the
# instances started by the first one (pid files in /tmp/program-services)
# and starts them afresh.
set -e

cd "$(dirname "$0")/.."

SERVICES_DIR=/tmp/program-services
SERVER_ROOT=${SERVER_ROOT:-/tmp/program-server}
PORTS="3306 18888 18021 18080 18121"

# --- Debian packages -------------------------------------------------------
missing=()
for pkg in mariadb-server tinyproxy python3-pyftpdlib; do
    if ! dpkg-query -W -f='${Status}' "$pkg" 2>/dev/null | grep -q "install ok installed"; then
        missing+=("$pkg")
    fi
done
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y "${missing[@]}"
fi

mkdir -p "$SERVICES_DIR"

# --- stop the instances of an earlier run -----------------------------------
# A pid is stopped only if its command line still contains the marker of its service.
stopping=""
for entry in tinyproxy:tinyproxy ftpserver:pyftpdlib updateserver:UpdateServer.java ftpproxy:FtpProxyRelay.java; do
    pidfile="$SERVICES_DIR/${entry%%:*}.pid"
    [ -f "$pidfile" ] || continue
    pid=$(cat "$pidfile")
    if [ -n "$pid" ] && ps -p "$pid" -o args= 2>/dev/null | grep -q -- "${entry#*:}"; then
        kill "$pid" 2>/dev/null || true
        stopping="$stopping $pid"
    fi
    rm -f "$pidfile"
done
# Wait (at most 10 s) until they are gone or zombies, then force.
for _ in $(seq 1 50); do
    alive=""
    for pid in $stopping; do
        state=$(ps -p "$pid" -o stat= 2>/dev/null || true)
        [ -n "$state" ] && [ "${state#Z}" = "$state" ] && alive="$alive $pid"
    done
    [ -z "$alive" ] && break
    sleep 0.2
done
for pid in $alive; do
    kill -9 "$pid" 2>/dev/null || true
done

# --- MariaDB -----------------------------------------------------------------
# The SysV script starts mysqld_safe in the background (a no-op if already running).
/etc/init.d/mariadb start >"$SERVICES_DIR/mariadb-start.log" 2>&1 </dev/null \
    || { echo "MariaDB did not start, see $SERVICES_DIR/mariadb-start.log" >&2; exit 1; }
for _ in $(seq 1 60); do
    mariadb -e "SELECT 1" >/dev/null 2>&1 && break
    sleep 1
done
mariadb -e "SELECT 1" >/dev/null || { echo "MariaDB does not answer" >&2; exit 1; }

if [ ! -f DBFiles/schema.sql ]; then
    echo "DBFiles/schema.sql is missing" >&2
    exit 1
fi
mariadb <<'SQL'
DROP DATABASE IF EXISTS programdb;
CREATE DATABASE programdb CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'program'@'localhost' IDENTIFIED BY 'program';
CREATE USER IF NOT EXISTS 'program'@'127.0.0.1' IDENTIFIED BY 'program';
ALTER USER 'program'@'localhost' IDENTIFIED BY 'program';
ALTER USER 'program'@'127.0.0.1' IDENTIFIED BY 'program';
GRANT ALL PRIVILEGES ON programdb.* TO 'program'@'localhost';
GRANT ALL PRIVILEGES ON programdb.* TO 'program'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mariadb programdb < DBFiles/schema.sql
# the sample documents, whose files are in app/repository
mariadb programdb < DBFiles/sample.sql

# --- server root ---------------------------------------------------------------
if [ -z "$SERVER_ROOT" ] || [ "$SERVER_ROOT" = / ]; then
    echo "SERVER_ROOT must name a folder of its own" >&2
    exit 1
fi
rm -rf "$SERVER_ROOT"
mkdir -p "$SERVER_ROOT/user1"
echo "package 42: first test update" > "$SERVER_ROOT/user1/42.pkg"
echo "package 43: second test update" > "$SERVER_ROOT/user1/43.pkg"
echo "package 44: third test update" > "$SERVER_ROOT/user1/44.pkg"

# --- background services ---------------------------------------------------------
# start_service NAME COMMAND...: starts COMMAND with nohup, output to NAME.log, pid to NAME.pid.
start_service() {
    local name=$1
    shift
    nohup "$@" >"$SERVICES_DIR/$name.log" 2>&1 </dev/null &
    echo $! > "$SERVICES_DIR/$name.pid"
}

cat > "$SERVICES_DIR/tinyproxy.conf" <<EOF
Port 18888
Listen 127.0.0.1
Timeout 600
Allow 127.0.0.1
BasicAuth proxyuser proxypass
PidFile "$SERVICES_DIR/tinyproxy.pid"
LogFile "$SERVICES_DIR/tinyproxy-requests.log"
LogLevel Info
MaxClients 100
EOF
start_service tinyproxy tinyproxy -d -c "$SERVICES_DIR/tinyproxy.conf"

start_service ftpserver /usr/bin/python3 -m pyftpdlib -i 127.0.0.1 -p 18021 \
    -u ftpuser -P ftppass -d "$SERVER_ROOT/user1"
start_service updateserver java stubs/standin/UpdateServer.java "$SERVER_ROOT" 18080 user1 secret1
start_service ftpproxy java stubs/standin/FtpProxyRelay.java 18121 proxyuser proxypass

# --- wait for the ports ------------------------------------------------------------
for _ in $(seq 1 60); do
    waiting=""
    for port in $PORTS; do
        (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null || waiting="$waiting $port"
    done
    [ -z "$waiting" ] && break
    for name in tinyproxy ftpserver updateserver ftpproxy; do
        if ! kill -0 "$(cat "$SERVICES_DIR/$name.pid")" 2>/dev/null; then
            echo "$name exited, see $SERVICES_DIR/$name.log" >&2
            exit 1
        fi
    done
    sleep 1
done
if [ -n "$waiting" ]; then
    echo "No service listening after 60 s on port(s):$waiting (logs in $SERVICES_DIR)" >&2
    exit 1
fi

echo "Services on 127.0.0.1: MariaDB programdb :3306, tinyproxy :18888, FTP $SERVER_ROOT/user1 :18021," \
    "update server $SERVER_ROOT :18080, FTP proxy :18121 (logs and pids in $SERVICES_DIR)"
