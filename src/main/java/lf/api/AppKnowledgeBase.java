package lf.api;

import cf.common.KnowledgeBase;

/**
 * An application's own base of goals and facts, kept apart from its node's knowledge base.
 */
public class AppKnowledgeBase extends KnowledgeBase {
}
