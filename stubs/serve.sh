#!/usr/bin/env bash
# Stand-in content server: builds klm.gz from catalogue.sql and serves it with the placeholder
# images on localhost (port 8642, or the first argument). python3's http.server sends
# Last-Modified and answers If-Modified-Since with 304 while klm.gz is not newer.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=$here/../target/stub
mkdir -p "$out"
rm -f "$out/klm.sqlite"
sqlite3 "$out/klm.sqlite" < "$here/catalogue.sql"
gzip -c "$out/klm.sqlite" > "$out/klm.gz"
cp "$here"/images/*.png "$out/"
cd "$out"
exec python3 -m http.server "${1:-8642}" --bind 127.0.0.1
