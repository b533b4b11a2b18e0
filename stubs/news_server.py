#!/usr/bin/env python3
# Replacement for the news server that the app can't reach: serves parts, news pages and photos from a JSON file.
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

PAGE = 10
PHOTO_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "photos")


def absolute(item, host):
    item = dict(item)
    photos = item.get("photos")
    if isinstance(photos, dict) and "photoAdress" in photos:
        item["photos"] = dict(photos, photoAdress="http://%s/%s" % (host, photos["photoAdress"].lstrip("/")))
    return item


def page_after(news, last_id, host):
    start = 0
    for i, item in enumerate(news):
        if last_id and item.get("newsId") == last_id:
            start = i + 1
    return [absolute(n, host) for n in news[start:start + PAGE]]


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        host = self.headers.get("Host") or "%s:%d" % self.server.server_address
        if url.path.startswith("/photos/"):
            name = os.path.basename(url.path[len("/photos/"):])
            path = os.path.join(PHOTO_DIR, name)
            if name and os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.send(200, f.read(), "image/png")
            return self.send(404, b"not found", "text/plain")
        with open(self.server.data_file, encoding="utf-8") as f:
            papers = json.load(f).get("papers", {})
        if url.path == "/parts":
            paper_id = query.get("paperId", "")
            answer = {"paperId": paper_id, "partList": []}
            paper = papers.get(paper_id)
            if paper is not None:
                answer["modifyTime"] = paper.get("modifyTime", "")
                answer["partList"] = [{
                    "partId": p.get("partId"), "partName": p.get("partName"),
                    "hotSpot": [absolute(h, host) for h in p.get("hotSpot", [])],
                    "defaultNews": page_after(p.get("news", []), "", host),
                } for p in paper.get("parts", [])]
        elif url.path == "/news":
            parts = [p for paper in papers.values() for p in paper.get("parts", [])
                     if p.get("partId") == query.get("partId")]
            answer = page_after(parts[0].get("news", []), query.get("lastNewsId", ""), host) if parts else []
        else:
            return self.send(404, b"not found", "text/plain")
        body = json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send(200, body, "application/json; charset=utf-8")


if __name__ == "__main__":
    if len(sys.argv) != 3:
        sys.exit("usage: python3 stubs/news_server.py PORT DATA_FILE")
    ThreadingHTTPServer.allow_reuse_address = True
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    server.data_file = sys.argv[2]
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
