% Backward rules of the n-queens agents.
% safe_layout(Cols, Qs): Qs is a permutation of Cols (the queen of column I stands in row Qs[I])
% with no two queens on one diagonal. tuProlog 3.3.0 has no select/permutation, hence take/perm.

safe_layout(Cols, Qs) :- perm(Cols, Qs), safe(Qs).

perm([], []).
perm(L, [H|T]) :- take(H, L, R), perm(R, T).

take(X, [X|T], T).
take(X, [H|T], [H|R]) :- take(X, T, R).

safe([]).
safe([Q|Qs]) :- no_attack(Q, Qs, 1), safe(Qs).

no_attack(_, [], _).
no_attack(Q, [Q1|Qs], D) :- D =\= Q1 - Q, D =\= Q - Q1, D1 is D + 1, no_attack(Q, Qs, D1).
