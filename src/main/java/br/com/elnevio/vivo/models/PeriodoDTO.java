package br.com.elnevio.vivo.models;

import java.util.Calendar;

public class PeriodoDTO implements Comparable<PeriodoDTO> {

    public static final int P1_CONTAINS_P2 = -1;
    public static final int P1_EQUALS_P2 = 0;
    public static final int P2_CONTAINS_P1 = 1;
    public static final int P1_INTERSECT_P2_AFTER = -3;
    public static final int P1_INTERSECT_P2_BEFORE = -2;
    public static final int P1_PREVIOUS_P2 = -4;
    public static final int P1_AFTER_P2 = 2;

    public Calendar inicio;
    public Calendar termino;

    /**
     * Natural order uses the start only; the end is ignored.
     */
    @Override
    public int compareTo(PeriodoDTO o) {
        return inicio.compareTo(o.inicio);
    }

    /**
     * Checks run in this order: periods that don't overlap come first, then equal bounds count as
     * equal before any containment test. For example, p1 from 8 to 10 against p2 from 9 to 12
     * gives P1_INTERSECT_P2_BEFORE. Null bounds throw.
     */
    public static int compare(PeriodoDTO p1, PeriodoDTO p2 ){
        if (p1.termino.compareTo(p2.inicio) <= 0){
            return P1_PREVIOUS_P2;
        }
        if (p1.inicio.compareTo(p2.termino) >= 0){
            return P1_AFTER_P2;
        }
        if (p1.inicio.compareTo(p2.inicio) == 0 && p1.termino.compareTo(p2.termino) == 0  ){
            return P1_EQUALS_P2;
        }
        if (p1.inicio.compareTo(p2.inicio) <= 0 && p1.termino.compareTo(p2.termino) >= 0){
            return P1_CONTAINS_P2;
        }
        if (p2.inicio.compareTo(p1.inicio) <= 0 && p2.termino.compareTo(p1.termino) >= 0){
            return P2_CONTAINS_P1;
        }
        if(p1.inicio.compareTo(p2.inicio) <= 0 && p1.termino.compareTo(p2.termino) <= 0){
            return P1_INTERSECT_P2_BEFORE;
        }
        return P1_INTERSECT_P2_AFTER;
    }
}
