#!/usr/bin/env python3
"""Stand-in for the short drama SDK's backend HTTP API (the vendor's server, which can't be had).

Serves the paths the SDK calls under /sdk/app/ from data.json beside it, keeping each user's
collects, likes, plays and play logs in memory while it runs. It checks the app, the paramMd5 of
getAccessToken and the tokens it issued; it does not check apiSignature (the AES signature of
each request), since Python's standard library has no AES.

    python3 stubs/backend/server.py [port]      (127.0.0.1, port 8090 by default)
"""
import hashlib
import json
import os
import sys
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
APPS = {a["appId"]: a for a in DATA["apps"]}
DRAMAS = DATA["dramas"]
BY_VID = {d["vid"]: d for d in DRAMAS}
TOKENS = {}      # token -> (appId, uid)
COLLECTS = {}    # uid -> [vid], in the order collected
LIKES = {}       # uid -> [(vid, index)], in the order liked
PLAYS = {}       # uid -> {vid: last index played}
PLAY_COUNT = {}  # vid -> plays over all users
PLAY_LOG = []    # every play event received


def answer(data_code=0, data_msg="", code=200, msg="", **fields):
    return {"code": code, "msg": msg, "data": dict(fields, dataCode=data_code, dataMsg=data_msg)}


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def names(items, codes, languages):
    out = []
    for item in items:
        if codes is not None and item["code"] not in codes:
            continue
        for lang in languages:
            if lang in item["names"]:
                out.append((item, lang))
    return out


def category_record(item, lang):
    return {"categoryCode": item["code"], "categoryNameLanguage": item["names"][lang], "language": lang}


def tag_record(item, lang):
    return {"tagCode": item["code"], "tagNameLanguage": item["names"][lang], "language": lang}


def first_name(items, code, lang):
    item = next(i for i in items if i["code"] == code)
    return item["names"].get(lang) or next(iter(item["names"].values()))


def episode_record(drama, ep, uid):
    file_id = ep["fileId"]
    return {
        "vid": drama["vid"], "index": ep["index"], "id": ep["id"], "fileId": file_id,
        "country": drama["language"], "coverImage": drama["coverImage"],
        "playInfoUrl": "https://play.vod.example/c88e7c17vodtranssgpVOD_APP_ID/%s%s/v.f100.mp4"
                       % (md5(file_id)[:8], file_id),
        "playSign": md5("%s:%s:%f" % (file_id, uuid.uuid4().hex, time.time())),
        "expireTime": int(time.time()) + 3600,
        "isLiked": (drama["vid"], ep["index"]) in LIKES.get(uid, []),
        "totalLikeCount": sum((drama["vid"], ep["index"]) in likes for likes in LIKES.values()),
    }


def drama_record(drama, uid, first_only):
    lang = drama["language"]
    episodes = drama["episodes"]
    if first_only:
        episodes = [min(episodes, key=lambda e: e["index"])]
    return {
        "vid": drama["vid"], "title": drama["title"], "total": len(drama["episodes"]),
        "desc": drama["desc"], "coverImage": drama["coverImage"],
        "thumbnailLarge": drama["thumbnailLarge"], "thumbnailMedium": drama["thumbnailMedium"],
        "thumbnailSmall": drama["thumbnailSmall"], "language": lang,
        "dubbingLanguage": drama["dubbingLanguage"], "firstOnlineTime": drama["firstOnlineTime"],
        "sType": drama["sType"], "isCollected": drama["vid"] in COLLECTS.get(uid, []),
        "totalCollectCount": sum(drama["vid"] in c for c in COLLECTS.values()),
        "categories": [{"categoryCode": c, "categoryNameLanguage": first_name(DATA["categories"], c, lang)}
                       for c in drama["categories"]],
        "tags": [{"tagCode": t, "tagNameLanguage": first_name(DATA["tags"], t, lang)} for t in drama["tags"]],
        "episodes": [episode_record(drama, e, uid) for e in episodes],
    }


def page(records, data):
    current = data.get("current") or 1
    size = data.get("size") or len(records) or 1
    current, size = max(1, current), max(1, size)
    pages = (len(records) + size - 1) // size
    return {"records": records[(current - 1) * size:current * size], "total": len(records),
            "size": size, "current": current, "pages": pages}


def dramas(data, uid, keep):
    languages = data.get("languageCodes") or ["en"]
    found = [d for d in DRAMAS if d["language"] in languages and keep(d)]
    if data.get("vid"):
        found = [d for d in found if d["vid"] in data["vid"]]
    if data.get("categoryIds"):
        found = [d for d in found if set(d["categories"]) & set(data["categoryIds"])]
    if data.get("tagIds"):
        found = [d for d in found if set(d["tags"]) & set(data["tagIds"])]
    sort_type = data.get("sortType", 0)
    if sort_type == 2:
        found.sort(key=lambda d: -PLAY_COUNT.get(d["vid"], 0))
    elif sort_type == 3:
        found.sort(key=lambda d: -sum(d["vid"] in c for c in COLLECTS.values()))
    elif sort_type == 4:
        found.sort(key=lambda d: -d["firstOnlineTime"])
    first_only = data.get("dataType", 0) == 1
    return answer(**page([drama_record(d, uid, first_only) for d in found], data))


def user_episode(vid, index):
    drama = BY_VID[vid]
    lang = drama["language"]
    return {"vid": vid, "index": index, "total": len(drama["episodes"]), "title": drama["title"],
            "coverImage": drama["coverImage"],
            "categories": [category_record(i, l) for i, l in names(DATA["categories"], drama["categories"], [lang])],
            "tags": [tag_record(i, l) for i, l in names(DATA["tags"], drama["tags"], [lang])]}


def user_action(data, uid):
    vid, index = data.get("vid", ""), data.get("index", -1)
    action, on = data.get("actionType"), data.get("actionStatus") == 1
    if vid not in BY_VID:
        return answer(1002, "unknown vid " + vid)
    if action == 1:
        collects = COLLECTS.setdefault(uid, [])
        if on and vid not in collects:
            collects.append(vid)
        elif not on and vid in collects:
            collects.remove(vid)
    elif action == 2:
        if index not in [e["index"] for e in BY_VID[vid]["episodes"]]:
            return answer(1002, "unknown episode %s of %s" % (index, vid))
        likes = LIKES.setdefault(uid, [])
        if on and (vid, index) not in likes:
            likes.append((vid, index))
        elif not on and (vid, index) in likes:
            likes.remove((vid, index))
    elif action == 3:
        PLAYS.setdefault(uid, {})[vid] = index
        PLAY_COUNT[vid] = PLAY_COUNT.get(vid, 0) + 1
    else:
        return answer(1002, "unknown actionType %s" % action)
    return answer()


def keyword(data):
    lang = data.get("language") or "en"
    found = [d for d in DRAMAS if d["language"] == lang] or DRAMAS
    return answer(keyword=max(found, key=lambda d: PLAY_COUNT.get(d["vid"], 0))["title"])


def refresh(items, uid):
    records = []
    for item in items:
        drama = BY_VID.get(item.get("vid"))
        if drama is None:
            continue
        wanted = item.get("indexes") or [e["index"] for e in drama["episodes"]]
        records += [episode_record(drama, e, uid) for e in drama["episodes"] if e["index"] in wanted]
    return answer(**page(records, {}))


def access_token(body, headers):
    app = APPS.get(headers.get("appId"))
    uid = headers.get("uid") or ""
    pkg = body.get("baseInfo", {}).get("pkgName", "")
    if app is None or body.get("data", {}).get("paramMd5") != md5(uid + app["appId"] + app["appSecret"] + pkg):
        return answer(1001, "app unauthorized", code=1001, msg="App unauthorized, check appId and appSecret")
    token = uuid.uuid4().hex
    TOKENS[token] = (app["appId"], uid)
    return answer(token=token, expiresIn=7200, appId=app["appId"], vodAppId=app["vodAppId"],
                  vodLicenseUrl=app["vodLicenseUrl"], vodLicenseKey=app["vodLicenseKey"])


def handle(path, body, headers):
    if path == "/sdk/app/getAccessToken":
        return access_token(body, headers)
    if headers.get("token") not in TOKENS:
        return answer(4000, "Token is invalid")
    uid = TOKENS[headers["token"]][1]
    data = body.get("data", {})
    languages = (data.get("contentLanguages") or "en").split(",") if isinstance(data, dict) else []
    if path == "/sdk/app/getCategoryList":
        return answer(records=[category_record(i, l) for i, l in names(DATA["categories"], None, languages)])
    if path == "/sdk/app/getTagList":
        return answer(records=[tag_record(i, l) for i, l in names(DATA["tags"], None, languages)])
    if path == "/sdk/app/getLanguageList":
        return answer(records=DATA["languages"])
    if path == "/sdk/app/getDefaultDramasList":
        return dramas(data, uid, lambda d: True)
    if path == "/sdk/app/searchDramas":
        title = (data.get("title") or "").lower()
        return dramas(data, uid, lambda d: title in d["title"].lower())
    if path == "/sdk/app/getPlaceholder":
        return keyword(data)
    if path == "/sdk/app/refreshPlayFile":
        return refresh(data if isinstance(data, list) else [], uid)
    if path == "/sdk/app/userAction":
        return user_action(data, uid)
    if path == "/sdk/app/getFavList":
        return answer(**page([user_episode(v, PLAYS.get(uid, {}).get(v, 1)) for v in COLLECTS.get(uid, [])], data))
    if path == "/sdk/app/getLikeList":
        return answer(**page([user_episode(v, i) for v, i in LIKES.get(uid, [])], data))
    if path == "/sdk/app/log/play":
        PLAY_LOG.append(dict(data, uid=uid))
        return answer()
    return None


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            body = json.loads(raw or b"{}")
        except ValueError:
            body = {}
        result = handle(self.path, body, self.headers)
        if result is None:
            self.send_error(404)
            return
        out = json.dumps(result, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def log_message(self, fmt, *args):
        sys.stderr.write("backend stand-in: %s\n" % (fmt % args))


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
