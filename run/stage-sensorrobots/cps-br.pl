% Backward rules of the logic sensor robots on Stage: an interest in an image is answered by the
% snapshot taken for it (LogicApp posts the solved interest(Ti,Image,Robot) as a fact).

interest(Ti,I,_) :- snapshot(Ti,_,_,_,_,_,I).
