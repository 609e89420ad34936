#!/usr/bin/env python3
"""Stand-in for the school's server, which can't be had here.

Serves the app's own URLs (rfid.example, attendance.example) over HTTPS on this machine, with the
certificate in cert.pem (the app's res/raw/ca_certificate), answering from school.json:
  POST /Service/VerifySchool              form UserName, Password: the school and its scanners
  GET  /api/GetClassListApi/{SchoolId}    that school's classes (a GET answer says isAuthenticated)
  POST /api/AddVisitorQueryApi            form: records the visitor query
  POST /Service/UpdateScannedRFIDsV2      {"sList": [...]}: records the rows and echoes them
Every request served is printed; what the two POSTs record is also appended, a JSON line each,
to the --record file.
"""
import argparse
import json
import os
import ssl
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def record(self, kind, content):
        if self.server.record_file:
            with open(self.server.record_file, "a") as f:
                f.write(json.dumps({"api": kind, "body": content}) + "\n")

    def form(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        return {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}

    def do_GET(self):
        prefix = "/api/GetClassListApi/"
        if self.path.startswith(prefix):
            school_id = self.path[len(prefix):]
            schools = [s for s in self.server.schools if s["SchoolId"] == school_id]
            if schools:
                return self.answer(200, {"Success": True, "isAuthenticated": True, "ResultObject": schools[0]["Classes"]})
            return self.answer(200, {"Success": False, "isAuthenticated": True, "ResultObject": []})
        self.answer(404, {"Success": False, "Message": "not found"})

    def do_POST(self):
        if self.path == "/Service/VerifySchool":
            form = self.form()
            for s in self.server.schools:
                if s["UserName"] == form.get("UserName") and s["Password"] == form.get("Password"):
                    result = {k: s[k] for k in ("PhoneNumber", "SchoolId", "Scanners")}
                    return self.answer(200, {"Success": True, "ResultObject": result})
            return self.answer(200, {"Success": False, "Message": "Incorrect username or password"})
        if self.path == "/api/AddVisitorQueryApi":
            form = self.form()
            self.record("AddVisitorQueryApi", form)
            return self.answer(200, {"Success": True, "Message": "Visitor query recorded"})
        if self.path == "/Service/UpdateScannedRFIDsV2":
            length = int(self.headers.get("Content-Length", 0))
            rows = json.loads(self.rfile.read(length) or b"{}").get("sList", [])
            taken = [r for r in rows if all(k in r for k in ("RFID", "LogTimeOffLine", "ReaderId"))]
            self.record("UpdateScannedRFIDsV2", taken)
            return self.answer(200, taken)
        self.answer(404, {"Success": False, "Message": "not found"})

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=443)
    parser.add_argument("--data", default=os.path.join(HERE, "school.json"))
    parser.add_argument("--record", help="file that recorded requests are appended to")
    args = parser.parse_args()

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    with open(args.data) as f:
        server.schools = json.load(f)["schools"]
    server.record_file = args.record
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("stand-in school server on https://127.0.0.1:%d" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
