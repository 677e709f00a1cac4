// What the SDK's pages share: their args and the SDK service.
var SERVICE = "https://api.sdk-service.example/index.php?r=";

function pageArgs() {
  var args = {};
  var pairs = location.search.substring(1).split("&");
  for (var i = 0; i < pairs.length; i++) {
    var pair = pairs[i].split("=");
    if (pair[0]) args[pair[0]] = decodeURIComponent((pair[1] || "").replace(/\+/g, " "));
  }
  return args;
}

// Posts the params with the page's device data, game and channel, and hands the answer to done.
function post(route, params, done) {
  var args = pageArgs();
  params.s = args.sdk;
  params.game_id = args.appid;
  params.package_id = args.channelid;
  var body = [];
  for (var key in params) body.push(key + "=" + encodeURIComponent(params[key] == null ? "" : params[key]));
  var request = new XMLHttpRequest();
  request.open("POST", SERVICE + route);
  request.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
  request.onload = function () { done(JSON.parse(request.responseText)); };
  request.onerror = function () { done({code: 0, result: {error: "the service cannot be reached"}}); };
  request.send(body.join("&"));
}

function show(id, text) {
  document.getElementById(id).textContent = text;
}
