#!/usr/bin/env python3
"""Stand-in for the servers the app fetches from, which can't be had here: the app's own server
travelguide.example (the POI databases), <lang>.search.yahoo.com (the search page that
HTMLParser.yahooParser reads), <lang>.wikipedia.org (article pages and the geosearch API) and
upload.wikimedia.org (the pictures). It answers on 127.0.0.1, port 80 (HTTP) and 443 (HTTPS with
the self-signed certificate that setup.sh makes); stubs/hosts points those names here.

Every answer is computed from the request and the data beside this file: poi_<name>.sql (the POI
databases) and articles.json (the articles, their places and pictures).
"""
import json
import math
import os
import re
import sqlite3
import ssl
import sys
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'articles.json'), encoding='utf-8') as f:
    ARTICLES = json.load(f)


def poi_database(name):
    """The SQLite database built from poi_<name>.sql, as bytes; None for an unknown name."""
    sql = os.path.join(HERE, name + '.sql')
    if not re.fullmatch(r'poi_[a-z]+', name) or not os.path.exists(sql):
        return None
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, name)
        db = sqlite3.connect(path)
        with open(sql, encoding='utf-8') as f:
            db.executescript(f.read())
        db.close()
        with open(path, 'rb') as f:
            return f.read()


def words(text):
    return set(re.findall(r'\w+', text.lower()))


def search_page(host, query):
    """Results linking each article whose title words all occur in the query, best match first."""
    lang = host.split('.')[0]
    said = words(query)
    found = [a for a in ARTICLES if words(a['title'].replace('_', ' ')) <= said]
    found.sort(key=lambda a: -len(words(a['title'].replace('_', ' '))))
    links = ''.join('<li><a href="https://%s.wikipedia.org/wiki/%s">%s</a></li>'
                    % (lang, quote(a['title']), a['title'].replace('_', ' ')) for a in found)
    return '<html><body><ol>%s</ol></body></html>' % links


def article_page(title):
    for a in ARTICLES:
        if a['title'] == title.replace(' ', '_'):
            return ('<div><p>%s</p><a href="//upload.wikimedia.org/wikipedia/commons/%s">'
                    '<img src="//upload.wikimedia.org/wikipedia/commons/%s"/></a></div>'
                    % (a['text'], a['picture'], a['picture']))
    return '<div class="noarticletext">There is currently no text in this page.</div>'


def distance(lat1, lon1, lat2, lon2):
    """Metres between two points on a sphere of the Earth's mean radius."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lon2 - lon1)
    h = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * 6371008.8 * math.asin(math.sqrt(h))


def geosearch(args):
    lat, lon = (float(v) for v in args['gscoord'][0].split('|'))
    radius = float(args.get('gsradius', ['10000'])[0])
    limit = int(args.get('gslimit', ['10'])[0])
    near = sorted((distance(lat, lon, a['lat'], a['lon']), a) for a in ARTICLES
                  if distance(lat, lon, a['lat'], a['lon']) <= radius)
    return json.dumps({'batchcomplete': '', 'query': {'geosearch': [
        {'pageid': ARTICLES.index(a) + 1, 'ns': 0, 'title': a['title'].replace('_', ' '),
         'lat': a['lat'], 'lon': a['lon'], 'dist': round(d, 1), 'primary': ''}
        for d, a in near[:limit]]}})


def picture(path):
    for a in ARTICLES:
        if path == '/wikipedia/commons/' + a['picture']:
            with open(os.path.join(HERE, 'placeholder.jpg'), 'rb') as f:
                return f.read()
    return None


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        host = (self.headers.get('Host') or '').split(':')[0]
        url = urlsplit(self.path)
        args = parse_qs(url.query)
        body, kind = None, 'text/html; charset=utf-8'
        if host == 'travelguide.example' and url.path.startswith('/mobile/poi/'):
            body, kind = poi_database(url.path[len('/mobile/poi/'):]), 'application/octet-stream'
        elif host.endswith('.search.yahoo.com') and url.path == '/search':
            body = search_page(host, args.get('p', [''])[0])
        elif host.endswith('.wikipedia.org') and url.path == '/w/index.php' and 'title' in args:
            body = article_page(args['title'][0])
        elif host.endswith('.wikipedia.org') and url.path == '/w/api.php' and 'gscoord' in args:
            body, kind = geosearch(args), 'application/json'
        elif host == 'upload.wikimedia.org':
            body, kind = picture(unquote(url.path)), 'image/jpeg'
        if body is None:
            self.send_error(404)
            return
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    certs = sys.argv[1]
    http = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    https = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(certs, 'stubs.crt'), os.path.join(certs, 'stubs.key'))
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    http.serve_forever()


if __name__ == '__main__':
    main()
