% Forward rules of the n-queens agents: the layout comes from backward reasoning alone, so
% nothing is derived forward.
new_goal(_) :- fail.
new_fact(_) :- fail.
