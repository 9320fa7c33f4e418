#!/usr/bin/env bash
# Creates the config database "garden" (user garden/garden) on the local MariaDB, loads the
# config tables, and points the first region at this machine's address, so that a player created
# here lands in that region.
set -euo pipefail
cd "$(dirname "$0")/.."
mariadb -uroot -e "CREATE DATABASE IF NOT EXISTS garden CHARACTER SET utf8mb4;
    CREATE USER IF NOT EXISTS 'garden'@'localhost' IDENTIFIED BY 'garden';
    GRANT ALL ON garden.* TO 'garden'@'localhost';"
mariadb -uroot garden < src/main/resources/db/garden.sql
ip=$(hostname -I | tr " " "\n" | grep -v ":" | grep -v "^127\." | grep . | tail -n 1 || true)
[ -n "$ip" ] || ip=$(hostname -i | cut -d" " -f1)
mariadb -uroot garden -e "UPDATE region SET server_ip = '${ip}' WHERE id = 1"
mkdir -p data/user
