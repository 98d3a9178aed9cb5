package cf.sim.pn;

import java.util.LinkedList;

public class TokenList extends LinkedList<Token> {
}
