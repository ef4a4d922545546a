#!/usr/bin/env python3
"""Stand-in for the app's content server and registration service, which can't be had here.

Serves the files beside it (files/: the version JSON, the newer content JSON, the thumbnails and the
videos that it links), with byte ranges so that a download can resume, and answers the SOAP call
SetTokenUserData: each registration it is sent is kept and listed at /registrations, and the answer
is Success, or Failure when the token is empty. The app's URLs name other hosts: run it, then point
Java's http.proxyHost and http.proxyPort at it, and every request reaches it as a proxy request.

    python3 stubs/server/server.py [--port 8089] [--root DIR] [--video-delay SECONDS]
"""
import argparse, json, os, re, sys, time
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, unquote

TYPES = {'.json': 'application/json', '.png': 'image/png', '.mp4': 'video/mp4', '.html': 'text/html'}
ENVELOPE = ('<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/">'
            '<s:Body><SetTokenUserDataResponse xmlns="http://tempuri.org/"><SetTokenUserDataResult>%s'
            '</SetTokenUserDataResult></SetTokenUserDataResponse></s:Body></s:Envelope>')


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def path_only(self):
        return unquote(urlsplit(self.path).path)

    def reply(self, status, body, content_type, headers=(), delay=0):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        for i in range(0, len(body), 4096):
            self.wfile.write(body[i:i + 4096])
            if delay:
                self.wfile.flush()
                time.sleep(delay)

    def do_GET(self):
        path = self.path_only()
        if path == '/registrations':
            return self.reply(200, json.dumps(self.server.registrations).encode(), 'application/json')
        file = os.path.normpath(os.path.join(self.server.root, path.lstrip('/')))
        if not file.startswith(self.server.root + os.sep) or not os.path.isfile(file):
            return self.reply(404, b'Not found', 'text/plain')
        with open(file, 'rb') as f:
            data = f.read()
        start, status, headers = 0, 200, [('Accept-Ranges', 'bytes')]
        match = re.match(r'bytes=(\d+)-$', self.headers.get('Range', ''))
        if match and int(match.group(1)) < len(data):
            start, status = int(match.group(1)), 206
            headers.append(('Content-Range', 'bytes %d-%d/%d' % (start, len(data) - 1, len(data))))
        extension = os.path.splitext(file)[1]
        self.reply(status, data[start:], TYPES.get(extension, 'application/octet-stream'), headers,
                   self.server.video_delay if extension == '.mp4' else 0)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        if self.path_only() != '/inappservice.svc' or 'SetTokenUserData' not in self.headers.get('SOAPAction', ''):
            return self.reply(404, b'Not found', 'text/plain')
        fields = {}
        for element in ET.fromstring(body).iter():
            if len(element) == 0:
                fields[element.tag.split('}')[-1]] = element.text or ''
        ok = fields.get('tokenCode', '') != ''
        if ok:
            self.server.registrations.append(fields)
        self.reply(200, (ENVELOPE % ('Success' if ok else 'Failure')).encode(), 'text/xml; charset=utf-8')

    def log_message(self, format, *args):
        sys.stdout.write('%s %s\n' % (format % args, self.headers.get('Range', '') if hasattr(self, 'headers') else ''))
        sys.stdout.flush()


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8089)
    parser.add_argument('--root', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'files'))
    parser.add_argument('--video-delay', type=float, default=0, help='seconds to wait after each 4 KB of a video')
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.root, server.video_delay, server.registrations = os.path.abspath(args.root), args.video_delay, []
    print('serving %s on 127.0.0.1:%d' % (server.root, server.server_address[1]), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
