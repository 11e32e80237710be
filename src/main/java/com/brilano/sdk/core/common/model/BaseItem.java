package com.brilano.sdk.core.common.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * Base for request items. Subclasses supply getKind, buildHeaders, buildParams and getEndpoint,
 * and the owner type T is what the header, parameter and host builders receive.
 */
public abstract class BaseItem<T extends OwnerInfo> implements Serializable {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 1 + 1;

    /**
     * Values run 1 to 4. isStatusReady tests the status field against these, while isFinished
     * reads the separate state field.
     */
    public static final int STATE_NEW = 1;
    public static final int STATE_ACTIVE = 1 + 1;
    public static final int STATE_DONE = 1 + 2;
    public static final int STATE_FAILED = 1 + 3;

    public static final int LIMIT = 10;

    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 1 + 1;

    protected int retries = -1;

    protected boolean loaded = false;
    /**
     * These start empty rather than null, so getPrefix, getSuffix and getCaption return non-null
     * until a caller sets null.
     */
    private String prefix = "";
    private String suffix = "";
    private String caption = "";

    protected BaseItem() {}

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    private int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    private int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    private int getStatus() {
        return status;
    }

    /**
     * Ready means either a new item, or an active item whose owner type has the content it needs.
     * Any other status, a null owner, or an owner type outside 0 to 4 gives false.
     */
    public final boolean isStatusReady() {
        if (status == STATE_NEW) {
            return true;
        }
        if (status == STATE_ACTIVE && owner != null) {
            // The type is matched by its string form, so each case label must equal the
            // String.valueOf output exactly; for example, type 3 becomes "3".
            switch (String.valueOf(owner.getType())) {
                case "1":
                case "3":
                    // Types 1 and 3 need only non-empty content; the address is not looked at.
                    return (!TextUtils.isEmpty(content));
                case "2":
                case "4":
                case "0":
                    // Types 0, 2 and 4 need content and also an empty address, so an item with
                    // both set is not ready.
                    return (TextUtils.isEmpty(address) && !TextUtils.isEmpty(content));
                default:
                    break;
            }
        }
        return false;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    private String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    private String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getDescription() {
        return description;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    public final OwnerInfo getOwner() {
        return owner;
    }

    public final void setOwner(OwnerInfo owner) {
        this.owner = owner;
    }

    private String getImagePath() {
        return imagePath;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    private String getTail() {
        return tail;
    }

    public final void setTail(String tail) {
        this.tail = tail;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getSign() {
        return sign;
    }

    public final void setSign(String sign) {
        this.sign = sign;
    }

    public final String getHint() {
        return hint;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    private String getIdent() {
        return ident;
    }

    public final void setIdent(String ident) {
        this.ident = ident;
    }

    public final String getHost() {
        return host;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final String getLang() {
        return lang;
    }

    public final void setLang(String lang) {
        this.lang = lang;
    }

    public final String getRegion() {
        return region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    private String getScheme() {
        return scheme;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public final String getMime() {
        return mime;
    }

    public final void setMime(String mime) {
        this.mime = mime;
    }

    public final String getCover() {
        return cover;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final int getCost() {
        return cost;
    }

    public final void setCost(int cost) {
        this.cost = cost;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * A null address and an empty address both count as absent.
     */
    public final boolean hasAddress() {
        return !TextUtils.isEmpty(address);
    }

    private int getFlags() {
        return flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    private String getBody() {
        return body;
    }

    private void setBody(String body) {
        this.body = body;
    }

    public final String getHeadline() {
        return headline;
    }

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final String getCue() {
        return cue;
    }

    public final void setCue(String cue) {
        this.cue = cue;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private int getGroup() {
        return group;
    }

    public final void setGroup(int group) {
        this.group = group;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final Bitmap getIcon() {
        return icon;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public abstract int getKind();

    public final void setKey(String key) {
        this.key = key;
    }

    private String key;

    public final void setName(String name) {
        this.name = name;
    }

    private String name;

    protected String title, subtitle, url, token, detail, cover, imagePath, path, label, text, summary, cue, hint, description, headline, type;

    protected String sign, code, alias, tail;

    private String header, footer, note, source;

    protected String ident, host, scheme, address, body;

    private String tag, banner, thumb, hash;

    private String json, extraJson;

    protected String mime, region, lang, content, extra, desc;

    protected int level, count, mode, max, status, group, state, order, flags, position, priority, cost;

    private int sequence, rank;

    private boolean enabled;

    protected long timestamp;

    protected Bitmap icon;

    protected OwnerInfo owner;

    /**
     * False unless a subclass overrides it.
     */
    public boolean isCacheable() {
        return false;
    }

    public final void setHash(String hash) {
        this.hash = hash;
    }

    public abstract List<String> buildHeaders(T core);

    public abstract List<String> buildParams(T core);

    public abstract String getEndpoint();

    /**
     * All four fields must be non-null and non-empty; a single missing value makes the item
     * incomplete.
     */
    public final boolean isComplete() {
        return (!TextUtils.isEmpty(cue) && !TextUtils.isEmpty(headline) && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(subtitle));
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * A null or empty addr never matches, even when address is empty too.
     */
    private boolean matchesAddress(String addr) {
        return (TextUtils.equals(address, addr) && !TextUtils.isEmpty(addr));
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMax() {
        return max;
    }

    public final void setMax(int max) {
        this.max = max;
    }

    private long getTimestamp() {
        return timestamp;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private boolean isEnabled() {
        return enabled;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private int getRetries() {
        return retries;
    }

    private void setRetries(int retries) {
        this.retries = retries;
    }

    private int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    private int getOrder() {
        return order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    private String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    private boolean isFinished() {
        return state == STATE_FAILED;
    }

    private String getAlias() {
        return alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    private boolean isLoaded() {
        return loaded;
    }

    private void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private int getSequence() {
        return sequence;
    }

    public final void setSequence(int seq) {
        this.sequence = seq;
    }

    private int getRank() {
        return rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    private String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public final String getCaption() {
        return caption;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Returns an empty string instead of null when no owner is attached.
     */
    public final String getOwnerName() {
        return owner != null ? owner.getName() : "";
    }

    /**
     * The owner check runs first, so a flagged, named owner yields 3 even when isStatusReady would
     * also be true. A type-1 owner qualifies only with a non-empty address. Otherwise the result
     * is 2 when ready, else 1.
     */
    private int resolveMode() {
        if (owner != null && owner.getFlag() == 1 && !TextUtils.isEmpty(owner.getName())
                && !(owner.getType() == 1 && TextUtils.isEmpty(address))) {
            return 3;
        }
        if (isStatusReady()) {
            return 2;
        }
        return 1;
    }

    public final String getThumb() {
        return thumb;
    }

    private void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public final String getBanner() {
        return banner;
    }

    private void setBanner(String banner) {
        this.banner = banner;
    }

    public final void setFooter(String footer) {
        this.footer = footer;
    }

    private String getFooter() {
        return footer;
    }

    private String getHeader() {
        return header;
    }

    public final void setHeader(String header) {
        this.header = header;
    }

    private String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns null, not an empty array, when json is null, empty or not a valid JSON array. Every
     * parse error is swallowed, so callers must check for null.
     */
    private JSONArray parseJsonArray() {
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonArray = new JSONArray(json);
            } catch (Throwable ignored) {
            }
        }
        return jsonArray;
    }

    private String getJson() {
        return json;
    }

    public final void setJson(String json) {
        this.json = json;
    }

    private String getExtraJson() {
        return extraJson;
    }

    public final void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    /**
     * By default the target is ignored and the stored host is returned; subclasses can override to
     * derive the host from the target.
     */
    public String resolveHost(T target) {
        return host;
    }

    /**
     * Values 1 to 3; none equals 0, the default of an unset int field.
     */
    public static final class Kind {
        public static final int KIND_ONE = 1;
        public static final int KIND_TWO = 1 + 1;
        public static final int KIND_THREE = 1 + 2;
    }
}
