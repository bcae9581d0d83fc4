// A page that is script only.
response.contentType = "text/plain";
var words = new Array("Hello", "from", "a", ".js", "page");
var line = "";
for (var i = 0; i < words.length; i++) {
	line = line + (i > 0 ? " " : "") + words[i];
}
write(line + "\n");
