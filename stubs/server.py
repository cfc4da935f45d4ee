#!/usr/bin/env python3
"""Stand-in for the app's server, on this machine: answers module DisplayProductInfo from
catalogue.json beside it. Start: python3 stubs/server.py [port] (8765 by default, as the app's
R.string.server_url names)."""
import base64, json, os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.json"), encoding="utf-8") as f:
    CATALOGUE = json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode(), keep_blank_values=True)
        if form.get("p_module") != ["DisplayProductInfo"]:
            return self.send_error(400, "unknown module")
        try:
            sku = base64.b64decode(form.get("p_msg", [""])[0], validate=True).decode()
        except ValueError:
            return self.send_error(400, "bad p_msg")
        body = json.dumps({"productInfo": CATALOGUE.get(sku)}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler).serve_forever()
