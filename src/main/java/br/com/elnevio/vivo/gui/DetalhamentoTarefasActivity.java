/*
 * Shows one task, passed in the launching intent, in two tabs: details and comments. onCreate
 * builds both tab fragments and the pager adapter. Once the views are bound, init attaches the
 * adapter to the pager and tab strip, sets the title and an optional client subtitle from the
 * task, calls update, and asks once for call-phone permission if it is missing.
 */
package br.com.elnevio.vivo.gui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.adapter.TabPagerAdapter;
import br.com.elnevio.vivo.gui.fragments.DetalhamentoTarefasFragment;
import br.com.elnevio.vivo.gui.fragments.DetalhamentoTarefasFragment_;
import br.com.elnevio.vivo.gui.fragments.ListaExecucaoTarefaFragment;
import br.com.elnevio.vivo.gui.fragments.ListaExecucaoTarefaFragment_;
import br.com.elnevio.vivo.models.TarefaDTO;

import com.google.android.material.tabs.TabLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_tarefas_detail)
public class DetalhamentoTarefasActivity extends BaseActivity {
    /**
     * Static, so every instance shares it for the life of the process. This class only ever sets
     * it to true, so init prompts at most once per process.
     */
    public static boolean askedBefore = false;

    protected void askUserForCallPhonePermission() {
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, PERMISSION_CALL_PHONE);
    }

    DetalhamentoTarefasFragment fragDetalhes;
    ListaExecucaoTarefaFragment fragComentarios;

    private FragmentPagerAdapter adapter;
    private TabPagerAdapter.Pair[] pair;

    @ViewById ViewPager pager;
    @ViewById TabLayout tabs;

    private TarefaDTO tarefa;

    @ViewById TextView txtTitulo;
    @ViewById TextView txtCliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // New fragment instances and the adapter are built in onCreate, before the views are
        // bound, because init needs adapter when it sets up the pager.
        fragDetalhes = new DetalhamentoTarefasFragment_();
        fragComentarios = new ListaExecucaoTarefaFragment_();

        // Tabs follow this array's order, with details first and comments second; both labels come
        // from string resources.
        pair = new TabPagerAdapter.Pair[]{new TabPagerAdapter.Pair(getString(R.string.rotulo_detalhes), fragDetalhes), new TabPagerAdapter.Pair(getString(R.string.comentarios), fragComentarios)} ;
        adapter = new TabPagerAdapter(getSupportFragmentManager(), pair);
    }

    @AfterViews
    public void init(){
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);

        // The intent must carry a TarefaDTO under "paramTarefa"; a missing extra leaves tarefa
        // null and setTitle throws.
        tarefa = (TarefaDTO) getIntent().getSerializableExtra("paramTarefa");

        setTitle(tarefa.Titulo);
        // A null or empty client name leaves the subtitle unset.
        if (!TextUtils.isEmpty(tarefa.NomeCliente)) {
            setSubTitle(tarefa.NomeCliente);
        }

        update();

        // The prompt shows only when the permission is missing and no earlier instance has already
        // asked.
        if (!utils.isCallPhonePermissionGranted() && !askedBefore) {
            askUserForCallPhonePermission();
            askedBefore = true;
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // Adds the home icon on top of whatever the base action bar setup does.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


}
