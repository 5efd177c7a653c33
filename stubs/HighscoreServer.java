// Stand-in for the game's highscore server, for local runs only. It answers
//   /highscore/?ctrl=gameinfo                       the config string SplashScreen.applyServerConfig parses
//   /highscore/?ctrl=list&start&count&token         a page of the "other games" list (SmsScreen step 0)
//   /highscore/?ctrl=send&to&msg&start&count&token  a page of gift SMS for a friend (SmsScreen step 2)
// computing every answer from the request. A list answer is the total on the first line, then one
// "title#sms body#sms number" line per game. The token is issued by gameinfo and is valid until the
// server restarts; a wrong token or unknown request gets 404, a bad phone or empty message 400.
// Run: java stubs/HighscoreServer.java <port>    (binds 127.0.0.1 only)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class HighscoreServer {
    static final int GAMES = 20;
    static final String NUMBER = "8788"; // this server's SMS service number
    static final long STARTED = System.currentTimeMillis();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/highscore", HighscoreServer::handle);
        server.start();
        System.out.println("Highscore stand-in on http://127.0.0.1:" + args[0] + "/highscore/");
    }

    static void handle(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = x.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        // User-Agent "J2ME;<gameId>-<version>..." names the game; the token binds to it and to this run.
        String ua = String.valueOf(x.getRequestHeaders().getFirst("User-Agent"));
        String game = ua.startsWith("J2ME;") && ua.indexOf('-') > 5 ? ua.substring(5, ua.indexOf('-')) : "GAME";
        String token = Integer.toHexString((game + STARTED).hashCode());
        String ctrl = q.getOrDefault("ctrl", ""), to = q.getOrDefault("to", "");
        String msg = q.getOrDefault("msg", "").replace('#', ' ').replace('\n', ' ').trim();
        int start = number(q.get("start")), count = number(q.get("count"));
        int code = 200;
        StringBuilder out = new StringBuilder();
        if (!x.getRequestURI().getPath().equals("/highscore/")) {
            code = 404;
        } else if (ctrl.equals("gameinfo")) {
            out.append("GTHB#").append(NUMBER).append(":8588:").append(token).append(":8088#8188#8788");
        } else if (!(ctrl.equals("list") || ctrl.equals("send")) || !token.equals(q.get("token"))) {
            code = 404;
        } else if (start < 0 || count < 0 || ctrl.equals("send") && (!to.matches("[0-9]{3,15}") || msg.isEmpty())) {
            code = 400;
        } else {
            out.append(GAMES);
            for (int i = start + 1; i <= Math.min(GAMES, start + count); i++) {
                out.append("\nGame ").append(i).append(" (").append(game).append(")#")
                   .append(ctrl.equals("list") ? "DL G" + i : "TANG G" + i + " " + to + " " + msg).append('#').append(NUMBER);
            }
        }
        if (code != 200) out.append("R:").append(code);
        byte[] body = out.toString().getBytes("UTF-8");
        System.out.println(code + " " + x.getRequestURI());
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }
}
