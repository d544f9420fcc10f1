-- The t100_loader schema: declaration headers, their transport details, and the three functions
-- that DbAccessImpl calls. Each function answers (message, severity): null and 0 on success.
create schema if not exists t100_loader;

create table if not exists t100_loader.declaratie (
    nr              serial primary key,
    id_declaratie   varchar(30),
    data_declarare  varchar(10),
    cui             varchar(10),
    denumire        varchar(200),
    adresa          varchar(200),
    telefon         varchar(15),
    fax             varchar(15),
    email           varchar(200),
    nume_declar     varchar(75),
    prenume_declar  varchar(75),
    functie_declar  varchar(50),
    luna            varchar(2),
    an              varchar(4),
    suma_control    varchar(20),
    total_transp    varchar(20),
    id_declarare    integer,
    inchisa         boolean not null default false
);

create table if not exists t100_loader.detaliu (
    nr                  serial primary key,
    nr_declaratie       integer not null references t100_loader.declaratie,
    id_transport        varchar(30),
    expeditor           varchar(250),
    destinatar          varchar(250),
    loc_incarcare       varchar(250),
    loc_livrare         varchar(250),
    transportator       varchar(250),
    numar_cap_tractor   varchar(50),
    numar_remorca       varchar(50),
    descriere_marfa     varchar(500),
    data_expediere      varchar(10),
    data_intr_estimata  varchar(10)
);

-- The header that this connection inserted last is kept in the session setting
-- t100_loader.declaratie; its details and end_declaratie go to it.
create or replace function t100_loader.insert_declaratieT100(
    out message varchar, out severity integer,
    p_id_declaratie varchar, p_data_declarare varchar, p_cui varchar, p_denumire varchar,
    p_adresa varchar, p_telefon varchar, p_fax varchar, p_email varchar, p_nume_declar varchar,
    p_prenume_declar varchar, p_functie_declar varchar, p_luna varchar, p_an varchar,
    p_suma_control varchar, p_total_transp varchar)
language plpgsql as $$
declare
    v_nr integer;
begin
    insert into t100_loader.declaratie (id_declaratie, data_declarare, cui, denumire, adresa,
        telefon, fax, email, nume_declar, prenume_declar, functie_declar, luna, an,
        suma_control, total_transp)
    values (p_id_declaratie, p_data_declarare, p_cui, p_denumire, p_adresa, p_telefon, p_fax,
        p_email, p_nume_declar, p_prenume_declar, p_functie_declar, p_luna, p_an,
        p_suma_control, p_total_transp)
    returning nr into v_nr;
    perform set_config('t100_loader.declaratie', v_nr::text, false);
    severity := 0;
end $$;

create or replace function t100_loader.insert_detaliuT100(
    out message varchar, out severity integer,
    p_id_transport varchar, p_expeditor varchar, p_destinatar varchar, p_loc_incarcare varchar,
    p_loc_livrare varchar, p_transportator varchar, p_numar_cap_tractor varchar,
    p_numar_remorca varchar, p_descriere_marfa varchar, p_data_expediere varchar,
    p_data_intr_estimata varchar)
language plpgsql as $$
begin
    insert into t100_loader.detaliu (nr_declaratie, id_transport, expeditor, destinatar,
        loc_incarcare, loc_livrare, transportator, numar_cap_tractor, numar_remorca,
        descriere_marfa, data_expediere, data_intr_estimata)
    values (nullif(current_setting('t100_loader.declaratie', true), '')::integer, p_id_transport,
        p_expeditor, p_destinatar, p_loc_incarcare, p_loc_livrare, p_transportator,
        p_numar_cap_tractor, p_numar_remorca, p_descriere_marfa, p_data_expediere,
        p_data_intr_estimata);
    severity := 0;
end $$;

create or replace function t100_loader.end_declaratie(
    out message varchar, out severity integer, p_id_declarare integer)
language plpgsql as $$
begin
    update t100_loader.declaratie set id_declarare = p_id_declarare, inchisa = true
    where nr = nullif(current_setting('t100_loader.declaratie', true), '')::integer;
    if not found then
        raise exception 'no declaration inserted on this connection';
    end if;
    severity := 0;
end $$;
