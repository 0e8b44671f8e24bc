// Replacement for the time server that HoraServidor asks, which can't be had here: a small HTTP
// server on this machine that answers /sacarHoraActual with its local time as
// "yyyy-MM-dd HH:mm:ss", and any other function with 404.
// Start: java stubs/timeserver/TimeServer.java [port]   (the port defaults to 8085, HoraServidor's)
package timeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String funcion = exchange.getRequestURI().getPath().substring(1);
            boolean conocida = funcion.equals("sacarHoraActual");
            String respuesta = conocida
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                    : "funcion desconocida: " + funcion;
            byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(conocida ? 200 : 404, cuerpo.length);
            try (OutputStream salida = exchange.getResponseBody()) {
                salida.write(cuerpo);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        start(port);
        System.out.println("time server on port " + port);
    }
}
