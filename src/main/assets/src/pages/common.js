/* 航班动态页面的公用部分: calls to native go through window.jsInterface (injected by the activity). */
function callNative(func, a0, a1, a2) {
	if (window.jsInterface) {
		window.jsInterface.onNativeFunction(func, a0, a1, a2);
	}
}

function parse(text) {
	return text ? JSON.parse(text) : null;
}

/** "yyyy-MM-dd HH:mm" -> "HH:mm" */
function hhmm(time) {
	return time ? time.substring(11) : '';
}

/** the state's badge: red when cancelled, orange when delayed */
function stateBadge(state) {
	return el('span', state == '取消' ? 'state cancelled' : state == '延误' ? 'state delayed' : 'state', state);
}

function el(tag, cls, text) {
	var e = document.createElement(tag);
	if (cls) e.className = cls;
	if (text != null) e.textContent = text;
	return e;
}

/** whether the flight is among the user's follows (kept on the phone) */
function isFollowed(attentions, f) {
	for (var i = 0; attentions && i < attentions.length; i++) {
		var a = attentions[i];
		if (a.pflycode == f.pflycode && a.pdate1 == f.pdate1 && a.pcity1 == f.pairport1 && a.pcity2 == f.pairport2) return true;
	}
	return false;
}
