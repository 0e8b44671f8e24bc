package com.taltemex.proyectodiamantes;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the time server for a function's answer, so that the resets follow the server's clock and
 * not the device's. "sacarHoraActual" answers the server's time as "yyyy-MM-dd HH:mm:ss".
 */
public class HoraServidor {
    // Dirección del servidor de hora; cada función se pide en su propia ruta.
    public static String direccion = "http://localhost:8085/";

    public String funcionObtenerFecha(String funcion) {
        // The callers read the answer right away, so it is asked for on the calling thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(direccion + funcion).openConnection();
            try (BufferedReader lector = new BufferedReader(
                    new InputStreamReader(conexion.getInputStream(), StandardCharsets.UTF_8))) {
                GlobalClass.horaActual = lector.readLine().trim();
            } finally {
                conexion.disconnect();
            }
        } catch (IOException e) {
            Log.e("HoraServidor", "No se pudo obtener la hora del servidor", e);
        }
        return GlobalClass.horaActual;
    }
}
