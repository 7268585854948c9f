/*
 * Replacement for the maker's eddydata.Processo (library not available): a long task run by a
 * window, which a process manager can follow, show and stop.
 */
package eddydata;

import componente.Callback;

public interface Processo {

    void iniciarProcesso();

    void pararProcesso();

    boolean isExecutando();

    /** Percentage done, or -1 when it can't be measured. */
    int getProgresso();

    String getDescricao();

    void exibirJanelaProcesso();

    Callback getCallbackAoFinalizarProcesso();

    void setCallbackAoFinalizarProcesso(Callback callback);

    Callback getCallbackAoIniciarProcesso();

    void setCallbackAoIniciarProcesso(Callback callback);

    Callback getCallbackAoFechar();

    void setCallbackAoFechar(Callback callback);
}
