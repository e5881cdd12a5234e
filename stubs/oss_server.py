# Stand-in for the Alibaba Cloud OSS server: a small HTTP server on loopback that keeps objects in a
# folder by bucket and key. PUT /bucket/key stores the body, GET /bucket/key serves it back (404 when
# there is none), each with the body's CRC-64/ECMA that the SDK checks. No signature check.
# Usage: python3 stubs/oss_server.py PORT FOLDER
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

TABLE = []
for n in range(256):
    for _ in range(8):
        n = (n >> 1) ^ (0xC96C5795D7870F42 if n & 1 else 0)
    TABLE.append(n)


def crc64(data):
    crc = 0xFFFFFFFFFFFFFFFF
    for byte in data:
        crc = TABLE[(crc ^ byte) & 0xFF] ^ (crc >> 8)
    return crc ^ 0xFFFFFFFFFFFFFFFF


class Handler(BaseHTTPRequestHandler):
    def file(self):
        bucket, _, key = self.path.split("?")[0].lstrip("/").partition("/")
        if not bucket or not key or ".." in key.split("/"):
            return None
        return os.path.join(FOLDER, bucket, key)

    def reply(self, status, crc_of=b"", body=b""):
        self.send_response(status)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Connection", "close")
        self.send_header("x-oss-hash-crc64ecma", str(crc64(crc_of)))
        self.end_headers()
        self.wfile.write(body)

    def do_PUT(self):
        path = self.file()
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if path is None:
            return self.reply(400)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as out:
            out.write(body)
        self.reply(200, body)

    def do_GET(self):
        path = self.file()
        if path is None or not os.path.isfile(path):
            return self.reply(404)
        with open(path, "rb") as f:
            data = f.read()
        self.reply(200, data, data)


if __name__ == "__main__":
    FOLDER = sys.argv[2]
    server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("serving on port %d" % server.server_port, flush=True)
    server.serve_forever()
