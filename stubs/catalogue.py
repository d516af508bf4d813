#!/usr/bin/env python3
"""Stand-in for the company's catalogue server: its web API and the images it names.

Answers from catalogue.json beside this file and serves the files under img/.
Usage: python3 stubs/catalogue.py [port]   (listens on localhost, port 8642 by default)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalogue.json")) as f:
    DATA = json.load(f)
CATEGORIES = {str(c["id"]): c for c in DATA["categories"]}


def category_row(c):
    return {"id": c["id"], "name": c["name"], "icon": c["icon"]}


def answer(path):
    """The JSON answer to an /api/ path, or None for an unknown one."""
    parts = path.strip("/").split("/")
    if parts == ["api", "category"]:
        return {"category": [category_row(c) for c in DATA["categories"] if c["parent"] is None]}
    if len(parts) != 3 or parts[0] != "api" or parts[2] not in CATEGORIES:
        return None
    cid = CATEGORIES[parts[2]]["id"]
    if parts[1] == "category":
        children = [category_row(c) for c in DATA["categories"] if c["parent"] == cid]
        return {"sub_category": children} if children else category_row(CATEGORIES[parts[2]])
    if parts[1] == "product":
        return {"products": [{k: v for k, v in p.items() if k != "category"}
                             for p in DATA["products"] if p["category"] == cid]}
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.startswith("/api/"):
            body = answer(self.path)
            kind = "application/json"
            if body is not None:
                body = json.dumps(body).encode()
        else:
            image = os.path.join(HERE, "img", os.path.basename(self.path))
            kind = "image/png"
            body = open(image, "rb").read() if os.path.isfile(image) else None
        if body is None:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8642
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
