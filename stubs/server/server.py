#!/usr/bin/env python3
# Stand-in for the app's backend server (the "index.php/api/<Controller>/<action>" JSON API, the UnionPay
# order script, the picture store under /Uploads/Picture/ and the news article pages). Python 3 standard
# library only. State lives in memory and is loaded from seed.json beside this file at every start; uploaded
# pictures go to a temporary folder. SMS codes are printed on stdout instead of being sent.
# Start: python3 stubs/server/server.py [--port 18765] [--latest-version X]
import argparse, base64, hashlib, hmac, html, json, mimetypes, os, random, re, secrets, shutil, signal, struct, sys
import tempfile, threading, zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")
TIME_FMT = "%Y-%m-%d %H:%M:%S"
WEEK = "一二三四五六日"
LOCK = threading.Lock()
S = {}          # state (seed records, changed by the calls)
SESSIONS = {}   # rand -> player_id
SMS = {}        # phone -> pending 6-digit code
PIC_DIR = tempfile.mkdtemp(prefix="ylyx_pictures_")
PAY_KEY = secrets.token_bytes(16)
ROUTES = {}     # "Controller/action" -> (function, needs a session)


class ApiError(Exception):
    def __init__(self, msg, code=1):
        super().__init__(msg)
        self.msg, self.code = msg, code


def api(path, session=True):
    def reg(fn):
        ROUTES[path] = (fn, session)
        return fn
    return reg


def now():
    return datetime.now().strftime(TIME_FMT)


def need(p, *keys):
    for k in keys:
        if not p.get(k, "").strip():
            raise ApiError("缺少参数：" + k)
    return [p[k].strip() for k in keys]


def next_id(rows):
    return str(max([int(r["id"]) for r in rows] + [0]) + 1)


def player(pid):
    return next((u for u in S["players"] if u["player_id"] == str(pid)), None)


def doctor(pid):
    d = player(pid)
    if not d or d["user_type"] != "2":
        raise ApiError("医生不存在")
    return d


def by_phone(phone):
    return next((u for u in S["players"] if u["phone"] == phone), None)


def colls(uid):
    return S["collections"].setdefault(uid, {"news": [], "doctors": []})


def page_of(items, p):
    count, page = int(p.get("count") or 20), max(int(p.get("page") or 1), 1)
    return items[(page - 1) * count: page * count] or ""


def save_upload(f):
    ext = os.path.splitext(f[0])[1].lower() or ".jpg"
    name = datetime.now().strftime("%Y%m%d") + "_" + secrets.token_hex(6) + ext
    with open(os.path.join(PIC_DIR, name), "wb") as out:
        out.write(f[1])
    return name


# ---- views: the JSON shapes the app's beans read ----

def user_view(u, rand=""):
    keys = ["player_id", "user_type", "phone", "company_type", "name", "sex", "header_img", "age", "push_user_id",
            "couriers_type", "player_sm", "hospital_id", "insert_time", "invite_code"]
    v = {k: u.get(k, "") for k in keys}
    v["rand"] = rand
    return v


def doctor_view(d, uid):
    followed = S["follows"].get(uid) == d["player_id"]
    v = {k: d.get(k, "") for k in ["player_id", "user_type", "phone", "name", "sex", "age", "header_img",
                                   "company_name", "doctor_zhiwei", "doctor_zy", "player_sm_app", "insert_time"]}
    v["hospital_name"] = [h for h in S["hospitals"] if h["id"] in d["slots"]]
    v["attention_type"] = 1 if followed else 0
    v["doctor_type_new"] = 2   # 2 = not bought: following makes it the private doctor (1 = bought; none is paid here)
    v["collection_type"] = 1 if d["player_id"] in colls(uid)["doctors"] else 0
    return v


def news_view(n, uid, base):
    v = {k: n[k] for k in ["id", "type", "doctor_id", "title", "neirong", "img_name", "news_admin", "insert_time"]}
    v["news_comment_count"] = str(sum(1 for c in S["comments"] if c["news_id"] == n["id"]))
    v["collection_type"] = 1 if n["id"] in colls(uid)["news"] else 0
    v["url_share_news"] = "%snews/%s.html" % (base, n["id"])
    return v


def news_sorted(pred):
    return sorted((n for n in S["news"] if pred(n)), key=lambda n: -int(n["id"]))


def doctor_slots(d, hid):
    out, now_ = [], datetime.now()
    for i in range(7):
        day = date.today() + timedelta(days=i)
        for s in d["slots"].get(hid, []):
            a, b = [datetime.combine(day, datetime.strptime(x, "%H:%M").time()) for x in s.split("-")]
            if b > now_:
                out.append({"time_star": a.strftime(TIME_FMT), "time_end": b.strftime(TIME_FMT),
                            "show_time": "%s 周%s %s" % (day.strftime("%m-%d"), WEEK[day.weekday()], s)})
    return out


# ---- LoginReg (no session) ----

def newer(a, b):
    key = lambda v: [int(x) if x.isdigit() else 0 for x in v.split(".")]
    return key(a) > key(b)


@api("LoginReg/versionUpdate", session=False)
def version_update(p, files, uid, base):
    latest = S["app"]["latest_version"]
    if not newer(latest, p.get("vesion", "").strip() or "0"):
        raise ApiError("已是最新版本", 10100)
    return {"version": latest, "url": base + S["app"]["download_path"]}


@api("LoginReg/login", session=False)
def login(p, files, uid, base):
    phone, pw = need(p, "username", "pass")
    u = by_phone(phone)
    if not u:
        raise ApiError("用户不存在")
    if u["pass"] != pw:
        raise ApiError("密码错误")
    if p.get("pushid"):
        u["push_user_id"] = p["pushid"]
    rand = secrets.token_hex(16)
    SESSIONS[rand] = u["player_id"]
    return user_view(u, rand)


@api("LoginReg/messageSend", session=False)
def message_send(p, files, uid, base):
    phone, = need(p, "username")
    if not re.fullmatch(r"1\d{10}", phone):
        raise ApiError("手机号码格式不正确")
    SMS[phone] = "%06d" % random.randrange(1000000)
    print("SMS code for %s: %s" % (phone, SMS[phone]), flush=True)
    return ""


def check_sms(phone, code):
    if not code or SMS.get(phone) != code:
        raise ApiError("验证码错误")
    del SMS[phone]


@api("LoginReg/register", session=False)
def register(p, files, uid, base):
    phone, pw, code = need(p, "username", "pass", "smscode")
    if by_phone(phone):
        raise ApiError("该手机号已注册")
    check_sms(phone, code)
    u = {"player_id": next_id([{"id": x["player_id"]} for x in S["players"]]), "user_type": "1", "phone": phone,
         "pass": pw, "name": p.get("sname") or phone, "sex": "1", "age": "0", "address": "", "header_img": "",
         "insert_time": now()}
    S["players"].append(u)
    return user_view(u)


@api("LoginReg/changepass", session=False)
def changepass(p, files, uid, base):
    phone, code, old, new = need(p, "username", "smscode", "oldpass", "newpass")
    u = by_phone(phone)
    if not u:
        raise ApiError("用户不存在")
    if u["pass"] != old:
        raise ApiError("原密码错误")
    check_sms(phone, code)
    u["pass"] = new
    return user_view(u)   # the app reads the account back (UserInfo)


# ---- News ----

@api("News/getAppJs")
def get_app_js(p, files, uid, base):
    return {"neirong": S["app"]["about"]}


@api("News/getNewslist")
def get_newslist(p, files, uid, base):
    doc, typ = p.get("doctor_id"), p.get("type")
    items = page_of(news_sorted(lambda n: (not doc or n["doctor_id"] == doc) and (not typ or str(n["type"]) == typ)), p)
    return items and [news_view(n, uid, base) for n in items]


def find_news(nid):
    n = next((n for n in S["news"] if n["id"] == nid), None)
    if not n:
        raise ApiError("资讯不存在")
    return n


@api("News/setCollection")
def set_news_collection(p, files, uid, base):
    n = find_news(need(p, "news_id")[0])
    if n["id"] not in colls(uid)["news"]:
        colls(uid)["news"].append(n["id"])
    return ""


@api("News/setNewsComment")
def set_news_comment(p, files, uid, base):
    nid, text = need(p, "id", "text")
    find_news(nid)
    S["comments"].append({"news_id": nid, "player_id": uid, "name": player(uid)["name"], "text": text,
                          "insert_time": now()})
    return ""


@api("News/getNewsComment")
def get_news_comment(p, files, uid, base):
    nid = find_news(need(p, "id")[0])["id"]
    return [c for c in S["comments"] if c["news_id"] == nid] or ""   # oldest first


@api("News/addNews")   # the doctors' side: a logged-in doctor publishes an article (type 1 news, type 2 counseling)
def add_news(p, files, uid, base):
    d, (title, typ) = doctor(uid), need(p, "title", "type")
    n = {"id": next_id(S["news"]), "type": int(typ), "doctor_id": uid, "title": title, "neirong": p.get("neirong", title),
         "text": p.get("text", title), "img_name": "", "news_admin": d["name"], "insert_time": now()}
    S["news"].append(n)
    return news_view(n, uid, base)


# ---- Player ----

@api("Player/sendMessage")
def send_feedback(p, files, uid, base):
    S.setdefault("feedback", []).append({"player_id": uid, "message": need(p, "message")[0], "insert_time": now()})
    return ""


@api("Player/changeimg")
def change_img(p, files, uid, base):
    if "img_header" not in files:
        raise ApiError("请上传头像图片")
    player(uid)["header_img"] = save_upload(files["img_header"])
    return {"header_img": player(uid)["header_img"]}


@api("Player/showCollectionNews")
def show_collection_news(p, files, uid, base):
    ids = colls(uid)["news"]
    items = page_of(news_sorted(lambda n: n["id"] in ids), p)
    return items and [news_view(n, uid, base) for n in items]


@api("Player/showCollectionDoctor")
def show_collection_doctor(p, files, uid, base):
    return [doctor_view(player(d), uid) for d in colls(uid)["doctors"]] or ""


@api("Player/changeData")
def change_data(p, files, uid, base):
    u = player(uid)
    for k in ["name", "sex", "age", "address", "phone"]:
        if k in p:
            u[k] = p[k].strip()
    return ""


MORE_KEYS = ["jiguan", "mingzhu", "zhiye", "mail", "shengao", "tizhong", "shili", "xuexing", "xianbingshi", "jibingshi",
             "juzhutiaojian", "huwaiyundong", "shuimian", "shenghuoguilv", "gerenweisheng", "guoming",
             "waishangshoushu", "chuanruanbing"]


@api("Player/getAlldata")
def get_alldata(p, files, uid, base):
    pid = p.get("player_id") or uid
    rec = S["more_info"].get(pid, {})
    return dict({k: rec.get(k, "") for k in MORE_KEYS}, player_id=pid, update_time=rec.get("update_time", ""))


@api("Player/setAlldata")
def set_alldata(p, files, uid, base):
    pid = p.get("player_id") or uid
    rec = S["more_info"].setdefault(pid, {})
    rec.update({k: p[k].strip() for k in MORE_KEYS if k in p}, update_time=now())
    return ""


# ---- Doctor ----

@api("Doctor/getDoctorbyMy")
def get_doctor_by_my(p, files, uid, base):
    d = S["follows"].get(uid)
    return doctor_view(player(d), uid) if d else ""


@api("Doctor/getDoctorButName")
def get_doctor_but_name(p, files, uid, base):
    q = p.get("doctor_name", "").strip()
    return [doctor_view(d, uid) for d in S["players"] if d["user_type"] == "2" and q in d["name"]] or ""


@api("Doctor/setCollection")
def set_doctor_collection(p, files, uid, base):
    d = doctor(need(p, "doctor_id")[0])
    if d["player_id"] not in colls(uid)["doctors"]:
        colls(uid)["doctors"].append(d["player_id"])
    return ""


@api("Doctor/setAttention")
def set_attention(p, files, uid, base):
    S["follows"][uid] = doctor(need(p, "doctor_id")[0])["player_id"]   # one private doctor per user
    return ""


@api("Doctor/rsetAttention")
def rset_attention(p, files, uid, base):
    d = doctor(need(p, "doctor_id")[0])
    if S["follows"].get(uid) != d["player_id"]:
        raise ApiError("尚未关注该医生")
    del S["follows"][uid]
    return ""


@api("Doctor/getDoctorHospitalTime")
def get_doctor_hospital_time(p, files, uid, base):
    did, hid = need(p, "doctor_id", "hospital_id")
    return doctor_slots(doctor(did), hid) or ""


def new_order(p, uid, channel):
    d = doctor(need(p, "doctor_id")[0])
    money = p.get("money", "").strip()
    if not money.isdigit() or int(money) <= 0:
        raise ApiError("请选择购买时长")
    order = {"orderId": datetime.now().strftime("%Y%m%d%H%M%S") + "%07d" % random.randrange(10 ** 7),
             "player_id": uid, "doctor_id": d["player_id"], "money": money, "channel": channel, "paid": False,
             "insert_time": now()}
    S.setdefault("orders", []).append(order)
    return order, d


@api("Doctor/doalipay")
def doalipay(p, files, uid, base):
    order, d = new_order(p, uid, "alipay")
    para = {"partner": "2088000000000000", "seller_id": "pay@127.0.0.1", "out_trade_no": order["orderId"],
            "subject": "私人医生服务-" + d["name"], "body": ("一年" if order["money"] == "4980" else "半年") + "私人医生服务",
            "total_fee": order["money"], "notify_url": base + "alipay/notify", "service": "mobile.securitypay.pay",
            "payment_type": "1", "_input_charset": "utf-8", "it_b_pay": "30m"}
    signed = "&".join('%s="%s"' % kv for kv in para.items())
    sign = base64.b64encode(hmac.new(PAY_KEY, signed.encode(), hashlib.sha256).digest()).decode()
    return {"isSgin": sign, "para_sort": para, "doctor_id": d["player_id"], "money": order["money"],
            "orderId": order["orderId"]}


@api("Consume")   # POST /upacp_sdk_php/demo/gbk/back/Consume.php: UnionPay transaction number
def union_consume(p, files, uid, base):
    return {"orderId": new_order(p, uid, "unionpay")[0]["orderId"]}


# ---- Healthcenter ----

@api("Healthcenter/showHealthyNews")
def show_healthy_news(p, files, uid, base):
    did, typ = need(p, "doctor_id")[0], p.get("type") or "2"
    items = page_of(news_sorted(lambda n: n["doctor_id"] == did and str(n["type"]) == typ), p)
    return items and [news_view(n, uid, base) for n in items]


@api("Healthcenter/getHealthyplan")
def get_healthy_plan(p, files, uid, base):
    did = need(p, "doctor_id")[0]
    plans = [x for x in S["plans"] if x["doctor_id"] == did and x["player_id"] == uid]
    return sorted(plans, key=lambda x: x["insert_time"], reverse=True) or ""


@api("Healthcenter/guhao")
def guhao(p, files, uid, base):
    did, dtype, dtime, hid = need(p, "doctor_id", "diagnose_type", "diagnose_time", "hospital_id")
    d = doctor(did)
    if hid not in d["slots"]:
        raise ApiError("该医生不在此医院出诊")
    if dtype not in ("1", "2"):
        raise ApiError("就诊类型不正确")
    t = datetime.strptime(dtime, TIME_FMT)
    if not any(s["time_star"] <= t.strftime(TIME_FMT) < s["time_end"] for s in doctor_slots(d, hid)):
        raise ApiError("所选时间不在医生出诊时间内")
    S.setdefault("bookings", []).append({"player_id": uid, "doctor_id": did, "hospital_id": hid,
                                         "diagnose_type": dtype, "diagnose_time": dtime, "insert_time": now()})
    return ""


# ---- Talkword (chat) ----

@api("Talkword/sendword")
def sendword(p, files, uid, base):
    rid, mtype = need(p, "receive_id")[0], p.get("message_type") or "1"
    if not player(rid):
        raise ApiError("接收者不存在")
    if mtype == "2":
        if "img" not in files:
            raise ApiError("图片上传失败")
        word = save_upload(files["img"])
    else:
        word = need(p, "word")[0]
    msg = {"id": int(next_id(S["messages"])), "send_id": uid, "receive_id": rid, "message_type": mtype, "word": word,
           "type": p.get("type") or "1", "read_type": "1", "insert_time": int(datetime.now().timestamp()),
           "delivered": False}
    S["messages"].append(msg)
    return "", {"send_id": msg["id"], "send_xiaoxi": {k: v for k, v in msg.items() if k != "delivered"}}


@api("Talkword/getword")
def getword(p, files, uid, base):
    out = []
    for m in sorted(S["messages"], key=lambda m: -m["id"]):   # newest first; the app walks it backwards
        if m["receive_id"] == uid and not m["delivered"]:
            m["delivered"] = True
            s = player(m["send_id"])
            out.append(dict({k: v for k, v in m.items() if k != "delivered"}, name=s["name"],
                            header_img=s.get("header_img", "")))
    return out or ""


# ---- DoctorMy (health record) ----

@api("DoctorMy/showOneCustomer")
def show_one_customer(p, files, uid, base):
    pid = p.get("player_id") or uid
    u = player(pid)
    if not u:
        raise ApiError("用户不存在")
    info = {"player_id": pid, "name": u["name"], "sex": int(u.get("sex") or 1), "age": u.get("age") or "0",
            "address": u.get("address", ""), "phone": u["phone"]}
    return {"info": info, "img": [c for c in S["ct"] if c["player_id"] == pid],
            "axis": [a for a in S["axis"] if a["player_id"] == pid]}


@api("DoctorMy/addAndChangeImg")
def add_and_change_img(p, files, uid, base):
    pid = p.get("player_id") or uid
    if p.get("id"):
        rec = next((c for c in S["ct"] if c["id"] == p["id"] and c["player_id"] == pid), None)
        if not rec:
            raise ApiError("记录不存在")
    elif "img" in files:
        rec = {"id": next_id(S["ct"]), "player_id": pid, "word": "", "report_img": ""}
        S["ct"].append(rec)
    else:
        raise ApiError("请上传图片")
    if "img" in files:
        rec["report_img"] = save_upload(files["img"])
    if "word" in p:
        rec["word"] = p["word"].strip()
    rec["update_time"] = now()
    return rec


# ---- HTTP ----

def parse_multipart(body, ctype):
    boundary = b"--" + re.search(r'boundary="?([^";]+)"?', ctype).group(1).encode()
    fields, files = {}, {}
    for part in body.split(boundary)[1:]:
        if part.startswith(b"--"):
            break
        head, _, data = part.partition(b"\r\n\r\n")
        head = head.decode("utf-8", "replace")
        data = data[:-2] if data.endswith(b"\r\n") else data
        name = re.search(r'[; ]name="([^"]*)"', head).group(1)
        fn = re.search(r'filename="([^"]*)"', head)
        if fn:
            files[name] = (fn.group(1), data)
        else:
            fields[name] = data.decode("utf-8")
    return fields, files


def png(w, h, rgb):
    chunk = lambda tag, data: struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            body = b""
            while True:
                n = int(self.rfile.readline().split(b";")[0], 16)
                body += self.rfile.read(n)
                self.rfile.readline()
                if n == 0:
                    return body
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_POST(self):
        path = self.path.split("?")[0]
        m = re.fullmatch(r"/index\.php/api/(\w+/\w+)/?", path)
        action = m.group(1) if m else ("Consume" if path == "/upacp_sdk_php/demo/gbk/back/Consume.php" else None)
        body, ctype = self.read_body(), self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            params, files = parse_multipart(body, ctype)
        else:
            params = {k: v[-1] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}
            files = {}
        reply = {"status": {"code": 0, "msg": "成功"}, "data": ""}
        with LOCK:
            try:
                if action not in ROUTES:
                    raise ApiError("接口不存在：" + path)
                fn, session = ROUTES[action]
                uid = SESSIONS.get(params.get("rand", ""))
                if session and uid is None:
                    raise ApiError("登录已失效，请重新登录", 10010)
                result = fn(params, files, uid, "http://%s/" % self.headers.get("Host", "127.0.0.1"))
                if isinstance(result, tuple):
                    result, extra = result
                    reply.update(extra)
                reply["data"] = result
            except ApiError as e:
                reply = {"status": {"code": e.code, "msg": e.msg}, "data": ""}
            except ValueError:
                reply = {"status": {"code": 1, "msg": "参数错误"}, "data": ""}
        self.send(200, json.dumps(reply, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        path = unquote(self.path.split("?")[0])
        m = re.fullmatch(r"/Uploads/Picture/(.+)", path)
        if m and m.group(1).startswith("seed/"):
            h = hashlib.md5(m.group(1).encode()).digest()
            return self.send(200, png(64, 64, (80 + h[0] % 150, 80 + h[1] % 150, 80 + h[2] % 150)), "image/png")
        if m and os.path.basename(m.group(1)) == m.group(1) and os.path.isfile(os.path.join(PIC_DIR, m.group(1))):
            with open(os.path.join(PIC_DIR, m.group(1)), "rb") as f:
                data = f.read()
            return self.send(200, data, mimetypes.guess_type(m.group(1))[0] or "application/octet-stream")
        m = re.fullmatch(r"/news/(\d+)\.html", path)
        with LOCK:
            n = m and next((n for n in S["news"] if n["id"] == m.group(1)), None)
        if n:
            e = html.escape
            page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
                    '<title>%s</title></head><body><h2>%s</h2><p>%s %s</p><img src="/Uploads/Picture/%s" width="100%%">%s'
                    '</body></html>') % (e(n["title"]), e(n["title"]), e(n["news_admin"]), e(n["insert_time"]),
                                         e(n["img_name"]), "".join("<p>%s</p>" % e(x) for x in n["text"].split("\n")))
            return self.send(200, page.encode("utf-8"), "text/html; charset=utf-8")
        self.send(404, b"not found", "text/plain")


def main():
    ap = argparse.ArgumentParser(description="Replacement backend for the patient app")
    ap.add_argument("--port", type=int, default=18765)
    ap.add_argument("--latest-version", help="latest app version offered (default: the seed's)")
    args = ap.parse_args()
    with open(SEED, encoding="utf-8") as f:
        S.update(json.load(f))
    if args.latest_version:
        S["app"]["latest_version"] = args.latest_version
    ThreadingHTTPServer.allow_reuse_address = True
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("Serving on http://127.0.0.1:%d/ (pictures in %s)" % (args.port, PIC_DIR), flush=True)
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        shutil.rmtree(PIC_DIR, ignore_errors=True)


if __name__ == "__main__":
    main()
