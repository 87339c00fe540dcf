#!/usr/bin/env python3
"""Stand-in for the rewards server, which is not here: answers GET or POST /<name> with the JSON
file data/<name>.json (login, notifications, tasks, wallet, history, team), on localhost.

usage: server.py [port]   (default 8099, where AppConfig.baseUrl() points unless -Drewards.url says otherwise)
"""
import http.server
import os
import sys

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")


class Handler(http.server.BaseHTTPRequestHandler):
    def reply(self):
        self.rfile.read(int(self.headers.get("Content-Length", 0)))
        name = self.path.split("?")[0].strip("/")
        path = os.path.join(DATA, name + ".json")
        if "/" in name or not os.path.isfile(path):
            self.send_error(404)
            return
        with open(path, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_GET = do_POST = reply


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    http.server.ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
