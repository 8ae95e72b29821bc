#!/usr/bin/env python3
"""Stands in for the app's own servers (the Retrofit bases app/, api/ and minute/ under the `server_url`
setting) and for the Baidu geocoding and suggestion services (place/). One small HTTP server on
127.0.0.1; its state lives in memory, seeded from data/*.json (a fresh start is a fresh seed).
Start: python3 stubs/server/server.py [--port 8085]"""
import argparse, colorsys, datetime as dt, json, math, os, secrets, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def load(name):
    with open(os.path.join(HERE, "data", name), encoding="utf-8") as f:
        return json.load(f)


CROPS, USERS, WEATHER, ALMANAC = load("crops.json"), load("users.json"), load("weather.json"), load("almanac.json")
PLACES = load("places.json")["places"]
CROP = {c["id"]: c for c in CROPS["crops"]}
REGION = {r[0]: r for r in USERS["regions"]}
LOCK = threading.Lock()
S = {  # the store
    "users": {u["phoneNum"]: dict(u) for u in USERS["users"]},
    "rurals": [dict(r) for r in USERS["rurals"]],
    "codes": {}, "tokens": {}, "periods": {}, "visits": {},
}
S["nextRural"] = max([r["id"] for r in S["rurals"]] + [0]) + 1


class Bad(Exception):
    """A request the server refuses: HTTP status and JSON body."""
    def __init__(self, status, msg):
        super().__init__(msg)
        self.status, self.body = status, {"error": msg}


def now():
    return dt.datetime.now()


def num(v, kind=float):
    try:
        return kind(v)
    except (TypeError, ValueError):
        return None


# ---------------------------------------------------------------- users
def user_by_id(uid):
    return next((u for u in S["users"].values() if u["userId"] == uid), None) if uid else None


def user_out(u):
    return {k: u[k] for k in ("userId", "roleId", "phoneNum", "passWord", "gender", "trueName", "headImg",
                              "regionId", "lat", "lng", "addr")}


def code_ok(phone, code):
    """True when code is the one made for phone in the last 10 minutes."""
    c = S["codes"].get(phone)
    return c is not None and c[0] == code and time.time() - c[1] < 600


def get_code(p, h):
    phone, code = p.get("phoneNum", ""), str(secrets.randbelow(900000) + 100000)
    if len(phone) != 11 or not phone.isdigit():
        return {"e": "0"}
    S["codes"][phone] = (code, time.time())
    print("SMS to %s (%s): verification code %s" % (phone, p.get("appStr", ""), code), flush=True)
    return {"e": "1"}


def region_for(province, city, county):
    best = None
    for r in USERS["regions"]:
        if r[1] == province and r[2] in ("", city) and r[3] in ("", county):
            if best is None or int(r[4]) > int(best[4]):
                best = r
    return best[0] if best else ""


def register(p, h):
    phone, pwd = p.get("phoneNum", ""), p.get("passWord", "")
    if not phone or not pwd:
        return {"e": "0"}
    if phone in S["users"]:
        return {"e": "2"}
    if not code_ok(phone, p.get("verifyCode")):
        return {"e": "3"}
    del S["codes"][phone]
    uid = str(max(int(u["userId"]) for u in S["users"].values()) + 1)
    S["users"][phone] = {
        "userId": uid, "phoneNum": phone, "passWord": pwd, "roleId": p.get("roleId") or "1",
        "gender": p.get("gender", ""), "trueName": p.get("trueName", ""), "headImg": "",
        "regionId": p.get("regionId") or region_for(p.get("province"), p.get("city"), p.get("county")),
        "lat": num(p.get("lat")) or 0.0, "lng": num(p.get("lng")) or 0.0, "addr": p.get("addr", ""),
        "lastLoginTime": p.get("lastLoginTime", ""),
        "follows": [int(x) for x in p.get("farmProductIds", "").split(",") if num(x, int) in CROP]}
    return {"e": "1"}


def login(p, h):
    u = S["users"].get(p.get("phoneNum", ""))
    if u is None:
        return {"e": "3", "s": "手机号未注册"}
    if u["passWord"] != p.get("passWord"):
        return {"e": "2", "s": "密码错误"}
    return {"e": "1", "o": user_out(u)}


def note_login(p, h):
    u = S["users"].get(p.get("phoneNum", ""))
    if u is None:
        return {"e": "0", "s": "该手机号尚未注册"}
    if not code_ok(u["phoneNum"], p.get("verifyCode")):
        return {"e": "4", "s": "验证码不正确"}
    del S["codes"][u["phoneNum"]]
    return {"e": "1", "o": user_out(u)}


def judge(p, h):
    u = S["users"].get(p.get("phoneNum", ""))
    if u is None:
        return {"e": 2}
    if not code_ok(u["phoneNum"], p.get("verifyCode")):
        return {"e": 3}
    return {"e": 1, "o": {"userId": u["userId"]}}


def alter_password(p, h):
    u, pwd = user_by_id(p.get("userId")), p.get("passWord", "")
    if u is None:
        return {"e": "2", "s": "用户不存在"}
    if not pwd:
        return {"e": "3", "s": "密码为空"}
    if u["phoneNum"] != p.get("phoneNum") or not code_ok(u["phoneNum"], p.get("verifyCode")):
        return {"e": "4", "s": "验证码不正确"}
    del S["codes"][u["phoneNum"]]
    u["passWord"] = pwd
    return {"e": "1"}


def login_time(p, h):
    u = user_by_id(p.get("userId"))
    if u is None:
        return {"e": "2", "s": "用户不存在"}
    last, u["lastLoginTime"] = u["lastLoginTime"], now().strftime("%Y-%m-%d %H:%M:%S")
    return {"e": "1", "s": last or "首次登录"}


def token(p, h):
    t = secrets.token_hex(16)
    S["tokens"][t] = time.time() + 86400
    return {"e": 1, "o": t}


def check_token(p):
    if S["tokens"].get(p.get("token", ""), 0) < time.time():
        raise Bad(401, "invalid token")


def version(p, h):
    v = dict(USERS["version"])
    v["url"] = "http://%s/%s" % (h, v["url"])
    return {"e": 1, "o": v}


def region_info(p, h):
    r = REGION.get(p.get("regionId", ""))
    if r is None:
        return {"e": 0}
    return {"e": 1, "o": {"province": r[1], "city": r[2], "county": r[3], "regionLevel": r[4]}}


def employ_num(p, h):
    code = p.get("pageCode")
    if not code:
        raise Bad(400, "pageCode")
    S["visits"][code] = S["visits"].get(code, 0) + 1
    return {"main": [{"pageCode": code, "num": S["visits"][code]}]}


# ---------------------------------------------------------------- crops and growth periods
def crop_out(c, *keys):
    return {k: c[k] for k in ("id",) + keys + ("farmName", "imagePath")}


def all_crop(p, h):
    return {"e": 1, "o": [crop_out(c, "farmType") for c in CROPS["crops"]]}


def followed(p, h):
    uid = p.get("userId")
    if not uid:
        ids = CROPS["guestCrops"]
    else:
        u = user_by_id(uid)
        ids = u["follows"] if u else []
    o = [crop_out(CROP[i]) for i in ids]
    return {"e": 1 if o else 0, "o": o}


def alter_type(p, h):
    u = user_by_id(p.get("userId"))
    if u is None:
        return {"e": "2", "s": "用户不存在"}
    raw = [x for x in p.get("farmProductIds", "").split(",") if x.strip()]
    ids = [num(x, int) for x in raw]
    if any(i not in CROP for i in ids):
        return {"e": "3", "s": "作物不存在"}
    u["follows"] = list(dict.fromkeys(ids))
    return {"e": "1"}


def default_periods(cid):
    return [{"id": cid * 100 + i + 1, "name": q[0], "startTime": q[1], "endTime": q[2]}
            for i, q in enumerate(CROP[cid]["periods"])]


def periods_for(uid, cid):
    return S["periods"].get((uid, cid)) or default_periods(cid)


def in_period(q, doy):
    s, e = q["startTime"], q["endTime"]
    return s <= doy <= e if s <= e else doy >= s or doy <= e


def period_at(ps, day):
    doy = day.timetuple().tm_yday
    return next((q for q in ps if in_period(q, doy)), None)


def get_periods(p, h):
    cid = num(p.get("farmProductId"), int)
    if cid not in CROP:
        return {"e": 0, "o": []}
    return {"e": 1, "o": periods_for(p.get("userId", ""), cid)}


def update_periods(p, h):
    uid, cid = p.get("userId", ""), num(p.get("farmProductId"), int)
    if user_by_id(uid) is None or cid not in CROP:
        return {"e": 0}
    try:
        new = {int(q["id"]): q for q in json.loads(p.get("growthPeriods", ""))}
    except (ValueError, TypeError, KeyError):
        return {"e": 0}
    cur = periods_for(uid, cid)
    if not new or any(i not in [q["id"] for q in cur] for i in new):
        return {"e": 0}
    out = []
    for q in cur:
        n = new.get(q["id"], q)
        s, e = num(n.get("startTime"), int), num(n.get("endTime"), int)
        if s is None or e is None or not (1 <= s <= 366 and 1 <= e <= 366):
            return {"e": 0}
        out.append({"id": q["id"], "name": q["name"], "startTime": s, "endTime": e})
    S["periods"][(uid, cid)] = out
    return {"e": 1}


def birth_info(p, h):
    """Advice for a growth period: id = period id, or period id * 10 + today's level (growthPeriodLevelId)."""
    n = num(p.get("id"), int) or 0
    pid, lv = (n, 0) if n // 100 in CROP else divmod(n, 10)
    c, idx = CROP.get(pid // 100), pid % 100 - 1
    if c is None or not 0 <= idx < len(c["periods"]) or not 0 <= lv <= 3:
        return {"e": 0}
    q = c["periods"][idx]
    return {"e": 1, "o": {"proposalText": "%s%s：%s%s" % (c["farmName"], q[0], CROPS["levelText"][lv], q[3])}}


# ---------------------------------------------------------------- planting areas
def rural_out(r):
    c = CROP[r["farmProductId"]]
    return {"id": r["id"], "lat": r["lat"], "lng": r["lng"], "addr": r["addr"], "manorName": r["manorName"],
            "mushu": r["mushu"], "farmProduct": {"id": c["id"], "farmName": c["farmName"]}}


def select_rural(p, h):
    o = [rural_out(r) for r in S["rurals"] if r["userId"] == p.get("userId")]
    return {"e": 1 if o else 0, "o": o}


RURAL_FIELDS = ("manorName", "mushu", "addr", "province", "city", "county")


def rural_fields(p, r):
    """Copies the area fields present in p into r; False when a given value is not valid."""
    if "farmProductId" in p:
        if num(p["farmProductId"], int) not in CROP:
            return False
        r["farmProductId"] = int(p["farmProductId"])
    for k in ("lat", "lng"):
        if k in p:
            if num(p[k]) is None:
                return False
            r[k] = float(p[k])
    r.update({k: p[k] for k in RURAL_FIELDS if k in p})
    return True


def add_rural(p, h):
    uid = p.get("userId") or p.get("userInfoId")
    r = {"id": S["nextRural"], "userId": uid, "mushu": "", "addr": "", "province": "", "city": "", "county": ""}
    if user_by_id(uid) is None or not p.get("manorName") or not rural_fields(p, r) \
            or not all(k in r for k in ("farmProductId", "lat", "lng")):
        return {"e": 0}
    S["nextRural"] += 1
    S["rurals"].append(r)
    return {"e": 1}


def find_rural(rid):
    return next((r for r in S["rurals"] if str(r["id"]) == str(rid)), None)


def modify_rural(p, h):
    r = find_rural(p.get("id"))
    if r is None or (p.get("userId") and p["userId"] != r["userId"]):
        return {"e": 0}
    new = dict(r)
    if not rural_fields(p, new):
        return {"e": 0}
    r.update(new)
    return {"e": 1}


def delete_rural(p, h):
    r = find_rural(p.get("id"))
    if r is None:
        return {"e": 0}
    S["rurals"].remove(r)
    return {"e": 1}


def level(mode, rain):
    """Suitability of a day for a farming activity from its rain (mm): 1 good, 2 fair, 3 unsuitable."""
    if mode == "moist":
        return 1 if 0.1 <= rain < 10 else 2 if rain < 0.1 else 3
    if mode == "irrigate":
        return 1 if rain < 0.1 else 2 if rain < 2 else 3
    return 1 if rain < 0.5 else 2 if rain < 5 else 3


def rural_data(p, h):
    r = find_rural(p.get("id"))
    if r is None:
        return {"e": 0}
    c, place = CROP[r["farmProductId"]], nearest(r["lng"], r["lat"])[0]
    ps, today = periods_for(r["userId"], c["id"]), now().replace(hour=0, minute=0, second=0, microsecond=0)
    days = [today + dt.timedelta(days=i) for i in range(6)]
    rain = [sum(rain_at(place, (d + dt.timedelta(hours=k)).timestamp()) for k in range(24)) for d in days]
    acts = []
    for a in CROPS["activities"]:
        row = []
        for d, mm in zip(days, rain):
            q = period_at(ps, d)
            ok = q is not None and (not a.get("when") or any(w in q["name"] for w in a["when"]))
            row.append(str(level(a["mode"], mm)) if ok else "999")
        acts.append({"name": a["name"], "levels": row})
    q = period_at(ps, today)
    o = {"farmName": c["farmName"], "growthPeriodId": None, "growthPeriodName": None, "growthPeriodLevelId": None,
         "activitys": acts}
    if q is not None:
        o.update(growthPeriodId=str(q["id"]), growthPeriodName=q["name"],
                 growthPeriodLevelId=str(q["id"] * 10 + int(acts[0]["levels"][0])))
    return {"e": 1, "o": o}


# ---------------------------------------------------------------- places and weather
def km(lng1, lat1, lng2, lat2):
    a = math.sin(math.radians(lat2 - lat1) / 2) ** 2 + math.cos(math.radians(lat1)) * math.cos(
        math.radians(lat2)) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 12742 * math.asin(math.sqrt(a))


def nearest(lng, lat):
    return min(((q, km(lng, lat, q["lng"], q["lat"])) for q in PLACES), key=lambda t: t[1])


def reverse(p, h):
    lat, lng = num(p.get("lat")), num(p.get("lng"))
    if lat is None or lng is None:
        raise Bad(400, "lat,lng")
    q, d = nearest(lng, lat)
    if d > 30:
        return {"found": False, "lat": lat, "lng": lng, "pois": []}
    pois = sorted(q["pois"], key=lambda t: km(lng, lat, t[2], t[3]))
    return {"found": True, "province": q["province"], "city": q["city"], "district": q["district"],
            "street": q["street"], "address": q["province"] + q["city"] + q["district"] + q["street"],
            "name": q["name"], "lat": lat, "lng": lng,
            "pois": [{"name": t[0], "address": t[1], "lat": t[3], "lng": t[2]} for t in pois]}


def suggest(p, h):
    kw, city = p.get("keyword", "").strip(), p.get("city", "")
    if not kw:
        return {"list": []}
    hits = []
    for q in PLACES:
        names = [(q["name"], q["lat"], q["lng"], q["city"] + q["district"] + q["name"])]
        names += [(t[0], t[3], t[2], t[0]) for t in q["pois"]]
        for name, lat, lng, text in names:
            if kw in text and all(name != x["key"] or q["district"] != x["district"] for x in hits):
                hits.append({"key": name, "city": q["city"], "district": q["district"], "lat": lat, "lng": lng})
    hits.sort(key=lambda x: not (city and city in x["city"]))
    return {"list": hits[:10]}


def rain_at(place, ts):
    """Rain intensity (mm/h) at a place and time, from its stored hourly series."""
    pat = WEATHER["patterns"][place["rain"]]
    x = ts / 3600 + place["off"]
    i = math.floor(x)
    v0, v1 = pat[i % len(pat)], pat[(i + 1) % len(pat)]
    return round(v0 + (v1 - v0) * (x - i), 2)


def rain_word(v):
    return "小雨" if v < 2.5 else "中雨" if v < 8 else "大雨" if v < 16 else "暴雨"


def parse_lonlat(s):
    parts = (s or "").split(",")
    lng, lat = (num(parts[0]), num(parts[1])) if len(parts) == 2 else (None, None)
    if lng is None or lat is None:
        raise Bad(400, "location must be lon,lat")
    return lng, lat


def minute_rain(p, h):
    try:
        lng, lat = parse_lonlat(p.get("location"))
    except Bad as b:  # the rain service answers a bad location with a failed status
        return {"status": "failed", "error": b.body["error"]}
    place, t0 = nearest(lng, lat)[0], time.time()
    mins = [rain_at(place, t0 + 60 * m) for m in range(120)]
    wet = [m for m, v in enumerate(mins) if v >= 0.05]
    if not wet:
        md = "%s%s未来两小时不会下雨" % (place["city"], place["district"])
    elif wet[0] == 0:
        dry = next((m for m in range(120) if mins[m] < 0.05), None)
        md = "正在下%s，%s" % (rain_word(mins[0]), "预计%d分钟后停止" % dry if dry else "未来两小时不会停")
    else:
        md = "%d分钟后开始下%s" % (wet[0], rain_word(max(mins)))
    hour0 = now().replace(minute=0, second=0, microsecond=0)
    hours = [(hour0 + dt.timedelta(hours=k)) for k in range(48)]
    vals = [rain_at(place, t.timestamp()) for t in hours]
    first = next((k for k, v in enumerate(vals) if v >= 0.05), None)
    hd = "未来48小时无降水" if first is None else "%d日%d时起有%s" % (
        hours[first].day, hours[first].hour, rain_word(max(vals)))
    return {"status": "ok", "server_time": int(t0 * 1000),
            "result": {"minutely": {"status": "ok", "description": md, "precipitation_2h": mins},
                       "hourly": {"status": "ok", "description": hd, "precipitation": [
                           {"datetime": t.strftime("%Y-%m-%d %H:%M"), "value": v} for t, v in zip(hours, vals)]}}}


def site(p, h):
    """The weather station (gazetteer place) nearest to lat,lng within 100 km, with its current weather."""
    lat, lng = num(p.get("lat")), num(p.get("lng"))
    if lat is None or lng is None:
        return {"e": 0}
    q, d = nearest(lng, lat)
    if d > 100:
        return {"e": 0}
    t = time.time()
    v = rain_at(q, t)
    if v >= 0.05:
        text = rain_word(min(v, 15)).replace("雨", "雪") if now().month in (12, 1, 2) else rain_word(v)
    else:  # cloud cover from the rain to come: within 3 hours overcast, within 12 cloudy
        soon = [rain_at(q, t + 3600 * k) >= 0.05 for k in range(1, 13)]
        text = "阴" if any(soon[:3]) else "多云" if any(soon) else "晴"
    return {"e": 1, "o": {"stationId": "SD%02d" % (PLACES.index(q) + 1), "stationName": q["city"] + q["district"],
                          "distance": round(d, 1), "weather": text}}


def frames(p, step):
    try:
        a, b = (dt.datetime.strptime(x, "%Y%m%d%H%M") for x in p.get("times", "").split(","))
    except ValueError:
        raise Bad(400, "times must be yyyyMMddHHmm,yyyyMMddHHmm")
    b = min(b, now())
    t = a.replace(second=0, microsecond=0) + dt.timedelta(minutes=(-a.minute) % step)
    out = []
    while t <= b and len(out) < 2000:
        out.append(t.strftime("%Y%m%d%H%M"))
        t += dt.timedelta(minutes=step)
    return out[-240:]


def radar(p, h):
    check_token(p)
    r = WEATHER["radar"]
    return {"host": "http://%s/api" % h, "bbox": r["bbox"],
            "series": {k: "img/radar/%s.png" % k for k in frames(p, r["step"])}}


def cloud(p, h):
    check_token(p)
    c, big, typ = WEATHER["cloud"], p.get("bigType", ""), p.get("type", "")
    sat = c["sats"].get(big)
    keys = frames(p, sat["step"]) if sat and typ in sat["types"] else []
    return {"host": "http://%s/api" % h, "bbox": c["bbox"],
            "series": {k: "img/cloud/%s/%s/%s.png" % (big, typ, k) for k in keys}}


def products(p, h):
    r = REGION.get(p.get("regionId", ""))
    if r is None:
        return {"e": 0, "o": []}
    o = [{"name": x["name"], "prefix": "http://%s/app/img/product/" % h, "imgs": ",".join(i + ".png" for i in x["imgs"])}
         for x in WEATHER["products"] for q in [REGION[x["regionId"]]]
         if q[1] == r[1] and q[2] in ("", r[2]) and q[3] in ("", r[3])]
    return {"e": 1 if o else 0, "o": o}


# ---------------------------------------------------------------- almanac
STEMS, BRANCHES, ANIMALS = "甲乙丙丁戊己庚辛壬癸", "子丑寅卯辰巳午未申酉戌亥", "鼠牛虎兔龙蛇马羊猴鸡狗猪"
MONTHS, DIGITS = "正二三四五六七八九十冬腊", "一二三四五六七八九十"


def lunar(day):
    """(lunar year, month, day, leap) of a date, from the table in almanac.json; None outside it."""
    off = (day - dt.date.fromisoformat(ALMANAC["base"])).days
    if off < 0:
        return None
    for i, info in enumerate(ALMANAC["years"]):
        months = [(m, False, 30 if info & (0x10000 >> m) else 29) for m in range(1, 13)]
        if info & 0xF:
            months.insert(info & 0xF, (info & 0xF, True, 30 if info & 0x10000 else 29))
        for m, leap, n in months:
            if off < n:
                return ALMANAC["firstYear"] + i, m, off + 1, leap
            off -= n
    return None


def day_name(d):
    if d == 10:
        return "初十"
    if d == 20:
        return "二十"
    if d == 30:
        return "三十"
    return "初十廿"[d // 10] + DIGITS[d % 10 - 1]


def almanac(p, h):
    s = p.get("date") or now().strftime("%Y-%m-%d")
    for f in ("%Y-%m-%d", "%Y%m%d", "%Y/%m/%d"):
        try:
            day = dt.datetime.strptime(s, f).date()
            break
        except ValueError:
            day = None
    if day is None:
        return {"code": 0, "msg": "日期格式错误"}
    ln = lunar(day)
    if ln is None:
        return {"code": 0, "msg": "日期不在历表范围内"}
    y, m, d, leap = ln
    # the day's words follow its place in the 60-day cycle and the lunar month
    words, seed = ALMANAC["words"], (day.toordinal() % 60) * 12 + m
    suit = [words[(seed * 7 + k * 5) % len(words)] for k in range(4)]
    avoid = [w for w in (words[(seed * 3 + 11 + k * 7) % len(words)] for k in range(5)) if w not in suit][:3]
    return {"code": 1, "data": {
        "lunarCalendar": ("闰" if leap else "") + MONTHS[m - 1] + "月" + day_name(d),
        "date": day.isoformat(), "chineseZodiac": ANIMALS[(y - 4) % 12],
        "yearTips": STEMS[(y - 4) % 10] + BRANCHES[(y - 4) % 12], "suit": " ".join(suit), "avoid": " ".join(avoid)}}


# ---------------------------------------------------------------- images
def png(w, h, pixel):
    """An RGBA PNG of w x h whose pixel (x, y) is pixel(x, y) -> (r, g, b, a)."""
    raw = b"".join(b"\0" + b"".join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))

    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def rgb(hue, s=0.7, v=0.9):
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(hue % 1.0, s, v))


def image(path):
    """Generated PNGs: solid ones for crop, stage and product pictures; radar and cloud frames with
    a coloured echo whose colour and place follow the frame time."""
    name = path.rsplit("/", 1)[-1][:-4]
    if path.startswith("/api/img/"):
        try:
            t = dt.datetime.strptime(name, "%Y%m%d%H%M")
        except ValueError:
            raise Bad(404, "no such frame")
        if t > now():
            raise Bad(404, "no such frame")
        k = (t.hour * 60 + t.minute) / 1440
        c = rgb(k * 7 + (0.5 if "/cloud/" in path else 0))
        cx, cy = 24 + int(80 * ((k * 12) % 1)), 64 + int(36 * math.sin(k * 20))
        return png(128, 128, lambda x, y: c + ((170,) if (x - cx) ** 2 + (y - cy) ** 2 < 900 else (0,)))
    c = rgb(zlib.crc32(path.encode()) / 2 ** 32) + (255,)
    return png(48, 48, lambda x, y: c)


ROUTES = {
    "/app/user/code": get_code, "/app/user/register": register, "/app/user/login": login,
    "/app/user/noteLogin": note_login, "/app/user/judge": judge, "/app/user/alterPassword": alter_password,
    "/app/user/loginTime": login_time, "/app/token": token, "/app/version": version,
    "/app/region/info": region_info, "/app/employ/num": employ_num, "/app/almanac": almanac,
    "/app/crop/all": all_crop, "/app/crop/followed": followed, "/app/crop/alterType": alter_type,
    "/app/growth/list": get_periods, "/app/growth/update": update_periods, "/app/birth/info": birth_info,
    "/app/rural/list": select_rural, "/app/rural/add": add_rural, "/app/rural/modify": modify_rural,
    "/app/rural/delete": delete_rural, "/app/rural/data": rural_data, "/app/produce/record": products,
    "/app/site/nearest": site, "/minute/rain": minute_rain, "/api/radar": radar, "/api/cloud": cloud,
    "/place/reverse": reverse, "/place/suggest": suggest,
}


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        try:  # a client that sent raw UTF-8 in the request line
            url = urlsplit(self.path.encode("latin-1").decode("utf-8"))
        except UnicodeError:
            url = urlsplit(self.path)
        path = unquote(url.path)
        p = dict(parse_qsl(url.query, keep_blank_values=True))
        n = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(n).decode("utf-8", "replace") if n else ""
        if body:
            if "json" in (self.headers.get("Content-Type") or ""):
                try:
                    p.update({k: v if isinstance(v, str) else json.dumps(v) for k, v in json.loads(body).items()})
                except (ValueError, AttributeError):
                    pass
            else:
                p.update(parse_qsl(body, keep_blank_values=True))
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port
        status, ctype = 200, "application/json; charset=utf-8"
        try:
            with LOCK:
                if path.endswith(".png") and path.startswith(("/app/img/", "/api/img/")):
                    data, ctype = image(path), "image/png"
                elif path in ROUTES:
                    data = json.dumps(ROUTES[path](p, host), ensure_ascii=False).encode()
                else:
                    raise Bad(404, "no route " + path)
        except Bad as b:
            status, data = b.status, json.dumps(b.body, ensure_ascii=False).encode()
        sys.stderr.write("%s %s %d\n" % (self.command, path, status))
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any

    def log_message(self, *args):
        pass


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8085)
    port = ap.parse_args().port
    srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stub server on http://127.0.0.1:%d/" % port, flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
