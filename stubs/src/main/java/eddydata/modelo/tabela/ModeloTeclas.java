/*
 * Replacement for the maker's eddydata.modelo.tabela.ModeloTeclas (library not available): the
 * keys of an editable grid. F7 inserts, F8 alters, F9 saves, F10 cancels and F11 removes a row;
 * each action returns the grid's new state.
 */
package eddydata.modelo.tabela;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public abstract class ModeloTeclas {

    private StatusTabela statusTabela = StatusTabela.NAVEGACAO;

    public abstract StatusTabela inserir();

    public abstract StatusTabela alterar();

    public abstract StatusTabela salvar();

    public abstract StatusTabela cancelar();

    public abstract StatusTabela remover();

    public StatusTabela getStatusTabela() {
        return statusTabela;
    }

    public void setStatusTabela(StatusTabela statusTabela) {
        this.statusTabela = statusTabela;
    }

    public void invocarInserir() {
        setStatusTabela(inserir());
    }

    public void invocarAlterar() {
        setStatusTabela(alterar());
    }

    public void invocarSalvar() {
        setStatusTabela(salvar());
    }

    public void invocarCancelar() {
        setStatusTabela(cancelar());
    }

    public void invocarRemover() {
        setStatusTabela(remover());
    }

    public void instalar(JTable tabela) {
        Runnable[] acoes = {this::invocarInserir, this::invocarAlterar, this::invocarSalvar, this::invocarCancelar, this::invocarRemover};
        for (int i = 0; i < acoes.length; i++) {
            final Runnable r = acoes[i];
            String nome = "modeloTeclas" + i;
            tabela.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F7 + i, 0), nome);
            tabela.getActionMap().put(nome, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    r.run();
                }
            });
        }
    }
}
