package com.taltemex.proyectodiamantes;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

public class SplashActivity extends AppCompatActivity {
    // The quiz's categories, in the order of their buttons (CATEGORY ID 1, 2 and 3).
    public static List<String> catList = Arrays.asList("BASICO", "INTERMEDIO", "AVANZADO");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.startLoading();

        // The categories' states are loaded, and re-enabled when their day has come, before they
        // are shown.
        FuncionesKotlin funciones = new FuncionesKotlin();
        funciones.consultarBotones(botones -> {
            funciones.verificarReinicio();
            loadingDialog.dismiss();
            startActivity(new Intent(this, CategoryActivity.class));
            finish();
            return Unit.INSTANCE;
        });
    }
}
