insert into UserInfo (id, loginName, password) values (next value for hibernate_sequence, 'admin', 'admin')
